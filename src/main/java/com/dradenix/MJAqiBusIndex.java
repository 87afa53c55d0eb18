package com.dradenix;

/**
 * The subscribers of com.dradenix.aqi in the generated index (ModuleBusIndex).
 */
public class MJAqiBusIndex extends ModuleBusIndex {
    public MJAqiBusIndex() {
        super("com.dradenix.aqi");
    }
}
