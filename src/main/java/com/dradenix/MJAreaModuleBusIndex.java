package com.dradenix;

/**
 * The subscribers of com.garvenia.area and com.dradenix.areamanagement in the generated index (ModuleBusIndex).
 */
public class MJAreaModuleBusIndex extends ModuleBusIndex {
    public MJAreaModuleBusIndex() {
        super("com.garvenia.area", "com.dradenix.areamanagement");
    }
}
