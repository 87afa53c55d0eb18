package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/** The ad slot in the middle of the weather page. */
public class WeatherMiddleAdViewControl extends WeatherAdViewControl {
    public WeatherMiddleAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
    }
}
