package com.dradenix;

/**
 * The subscribers of com.dradenix.condition in the generated index (ModuleBusIndex).
 */
public class MJConditionDetailBusIndex extends ModuleBusIndex {
    public MJConditionDetailBusIndex() {
        super("com.dradenix.condition");
    }
}
