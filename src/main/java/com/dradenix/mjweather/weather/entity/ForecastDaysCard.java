/*
 * Card bundling daily and hourly forecast lists with the city's time zone, optional sunrise and
 * sunset times, a data time and a city id.
 */
package com.dradenix.mjweather.weather.entity;

import androidx.annotation.Nullable;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.TimeZone;

public class ForecastDaysCard extends BaseCard {

    public TimeZone timeZone;

    public ForecastDayList forecastDayList;

    public ForecastHourList forecastHourList;

    /**
     * Null when unknown; Day15ViewParent.setForecastData also takes these as nullable Long.
     */
    public @Nullable Long sunRise;

    public @Nullable Long sunSet;

    public long datatime;

    public int cityId;
}
