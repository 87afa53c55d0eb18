/*
 * Binds the base ad control to the slot above the 24-hour forecast; unlike the 15-day slot, it
 * overrides no show record.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/** The ad slot above the 24-hour forecast. */
public class WeatherAboveForecastHourAdViewControl extends WeatherAdViewControl {
    public WeatherAboveForecastHourAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
    }
}
