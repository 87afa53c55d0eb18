package com.dradenix;

/**
 * The subscribers of com.dradenix.mj40dayforecast in the generated index (ModuleBusIndex).
 */
public class MJ40DayForecastBusIndex extends ModuleBusIndex {
    public MJ40DayForecastBusIndex() {
        super("com.dradenix.mj40dayforecast");
    }
}
