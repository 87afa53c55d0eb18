package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;

/** The row of the above 24-hour ad slot. */
public class WeatherForecast24HourAdViewHolder extends BaseWeatherAdViewHolder<WeatherAboveForecastHourAdViewControl> {
    public WeatherForecast24HourAdViewHolder(WeatherAboveForecastHourAdViewControl viewControl) {
        super(viewControl);
    }
}
