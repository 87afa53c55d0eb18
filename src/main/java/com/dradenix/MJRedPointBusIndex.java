package com.dradenix;

/**
 * The subscribers of com.dradenix.redpoint in the generated index (ModuleBusIndex).
 */
public class MJRedPointBusIndex extends ModuleBusIndex {
    public MJRedPointBusIndex() {
        super("com.dradenix.redpoint");
    }
}
