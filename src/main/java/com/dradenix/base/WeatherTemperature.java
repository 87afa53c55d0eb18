package com.dradenix.base;

import com.dradenix.preferences.units.SettingCenter;

/**
 * A temperature given in degrees Celsius, shown in the unit the user set.
 */
public class WeatherTemperature {

    private final double mCelsius;

    public WeatherTemperature(double celsius) {
        mCelsius = celsius;
    }

    /** Whole degrees, as the Kotlin callers hand them. */
    public WeatherTemperature(int celsius) {
        this((double) celsius);
    }

    /** Whole degrees in the user's unit. */
    public int getValue() {
        return (int) Math.round(SettingCenter.getInstance().getCurrentUnitTemperature().fromCelsius(mCelsius));
    }
}
