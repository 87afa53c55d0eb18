package com.dradenix;

/**
 * The subscribers of com.dradenix.forum in the generated index (ModuleBusIndex).
 */
public class MJForumBusIndex extends ModuleBusIndex {
    public MJForumBusIndex() {
        super("com.dradenix.forum");
    }
}
