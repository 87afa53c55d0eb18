package com.dradenix.dynamic;

/**
 * Told when a package is installed and can be used.
 */
public interface DynamicLoadListener {
    void onTypeReady(DynamicLoadType type);
}
