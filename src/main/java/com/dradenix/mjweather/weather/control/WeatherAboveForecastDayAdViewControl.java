/*
 * Binds the base ad control to the slot above the 15-day forecast, and its onAdShown has the page
 * record that show through recordTop5MidAdShow.
 */
package com.dradenix.mjweather.weather.control;

import com.dradenix.mjweather.weather.IWeatherPageView;
import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/** The ad slot above the 15-day forecast. */
public class WeatherAboveForecastDayAdViewControl extends WeatherAdViewControl {
    public WeatherAboveForecastDayAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
    }

    @Override
    protected void onAdShown(IWeatherPageView page) {
        page.recordTop5MidAdShow();
    }
}
