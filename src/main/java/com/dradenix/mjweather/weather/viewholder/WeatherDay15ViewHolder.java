package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;

/**
 * Pairs ForecastDaysCard data with its view control; adds nothing beyond the base constructor.
 */
public class WeatherDay15ViewHolder extends BaseWeatherViewHolder<ForecastDaysCard, WeatherDay15ViewControl> {

    public WeatherDay15ViewHolder(WeatherDay15ViewControl viewControl) {
        super(viewControl);
    }
}
