package com.dradenix;

/**
 * The subscribers of com.dradenix.mjsunstroke in the generated index (ModuleBusIndex).
 */
public class MJSunStrokeBusIndex extends ModuleBusIndex {
    public MJSunStrokeBusIndex() {
        super("com.dradenix.mjsunstroke");
    }
}
