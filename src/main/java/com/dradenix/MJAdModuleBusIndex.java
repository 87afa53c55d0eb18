package com.dradenix;

/**
 * The subscribers of com.dradenix.mjad in the generated index (ModuleBusIndex).
 */
public class MJAdModuleBusIndex extends ModuleBusIndex {
    public MJAdModuleBusIndex() {
        super("com.dradenix.mjad");
    }
}
