package com.dradenix.mjweather.weather.control;

import com.dradenix.mjweather.weather.IWeatherPageView;
import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/** The ad slot at the bottom of the weather page, above the feeds. */
public class WeatherBottomAdViewControl extends WeatherAdViewControl {
    public WeatherBottomAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
    }

    @Override
    protected void onAdShown(IWeatherPageView page) {
        page.recordTop5BottomAdShow();
    }
}
