package com.dradenix;

/**
 * The subscribers of com.dradenix.mjlockscreen in the generated index (ModuleBusIndex).
 */
public class MJLockScreenBusIndex extends ModuleBusIndex {
    public MJLockScreenBusIndex() {
        super("com.dradenix.mjlockscreen");
    }
}
