package com.dradenix.badge;

/**
 * The red point of a live-view module: flag 1 shows it.
 */
public class RedPointModuleData {
    public long module_id;
    public int flag;
}
