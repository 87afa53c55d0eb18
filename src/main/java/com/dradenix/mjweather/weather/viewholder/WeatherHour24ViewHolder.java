package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherHour24ViewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;

/**
 * Pairs ForecastDaysCard data with its view control; adds nothing beyond the base constructor.
 */
public class WeatherHour24ViewHolder extends BaseWeatherViewHolder<ForecastDaysCard, WeatherHour24ViewControl> {

    public WeatherHour24ViewHolder(WeatherHour24ViewControl viewControl) {
        super(viewControl);
    }
}
