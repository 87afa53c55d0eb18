package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherAboveForecastDayAdViewControl;

/** The row of the above 15-day ad slot. */
public class WeatherForecast15DaysAdViewHolder extends BaseWeatherAdViewHolder<WeatherAboveForecastDayAdViewControl> {
    public WeatherForecast15DaysAdViewHolder(WeatherAboveForecastDayAdViewControl viewControl) {
        super(viewControl);
    }
}
