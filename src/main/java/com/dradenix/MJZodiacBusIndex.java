package com.dradenix;

/**
 * The subscribers of com.dradenix.zodiac in the generated index (ModuleBusIndex).
 */
public class MJZodiacBusIndex extends ModuleBusIndex {
    public MJZodiacBusIndex() {
        super("com.dradenix.zodiac");
    }
}
