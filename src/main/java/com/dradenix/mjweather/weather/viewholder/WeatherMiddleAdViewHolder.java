package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;

/** The row of the middle ad slot. */
public class WeatherMiddleAdViewHolder extends BaseWeatherAdViewHolder<WeatherMiddleAdViewControl> {
    public WeatherMiddleAdViewHolder(WeatherMiddleAdViewControl viewControl) {
        super(viewControl);
    }
}
