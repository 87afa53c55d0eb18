package com.dradenix;

/**
 * The subscribers of com.dradenix.credit in the generated index (ModuleBusIndex).
 */
public class MJCreditBusIndex extends ModuleBusIndex {
    public MJCreditBusIndex() {
        super("com.dradenix.credit");
    }
}
