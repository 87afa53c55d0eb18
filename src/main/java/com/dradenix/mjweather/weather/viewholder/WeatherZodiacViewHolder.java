package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherZodiacViewControl;
import com.dradenix.mjweather.weather.entity.ZodiacCard;

/**
 * Pairs ZodiacCard data with its view control; adds nothing beyond the base constructor.
 */
public class WeatherZodiacViewHolder extends BaseWeatherViewHolder<ZodiacCard, WeatherZodiacViewControl> {

    public WeatherZodiacViewHolder(WeatherZodiacViewControl viewControl) {
        super(viewControl);
    }
}
