package com.dradenix.mjweather.helper;

import com.dradenix.weatherprovider.city.MJCityNameFormat;

/** Screen helpers of the weather pages. */
public class UIHelper {

    /** The located city's title: its street and city from the located weather, as the city name format gives it. */
    public static String formatLocationAddressUseWeatherData() {
        return MJCityNameFormat.Companion.formatLocationAddressUseWeatherData(true);
    }
}
