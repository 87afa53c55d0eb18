package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;

/**
 * Pairs MainWeatherCard data with its view control; adds nothing beyond the base constructor.
 */
public class WeatherShorterAndInfoViewHolder extends BaseWeatherViewHolder<MainWeatherCard, WeatherShorterAndInfoViewControl> {

    public WeatherShorterAndInfoViewHolder(WeatherShorterAndInfoViewControl viewControl) {
        super(viewControl);
    }
}
