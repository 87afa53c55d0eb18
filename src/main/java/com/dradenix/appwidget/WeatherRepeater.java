package com.dradenix.appwidget;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

/** The widgets' view of the weather: the current city's weather and how many cities there are. */
public class WeatherRepeater {

    /** The kept weather of the current city, null without a current city or weather. */
    public Weather getCurrAreaWeather() {
        return WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
    }

    public int getCityCount() {
        return MJAreaManager.getAllAreasSize();
    }
}
