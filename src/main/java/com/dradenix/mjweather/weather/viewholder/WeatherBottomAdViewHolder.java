package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherBottomAdViewControl;

/** The row of the bottom ad slot. */
public class WeatherBottomAdViewHolder extends BaseWeatherAdViewHolder<WeatherBottomAdViewControl> {
    public WeatherBottomAdViewHolder(WeatherBottomAdViewControl viewControl) {
        super(viewControl);
    }
}
