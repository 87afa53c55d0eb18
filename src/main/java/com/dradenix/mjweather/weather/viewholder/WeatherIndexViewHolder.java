/*
 * Holds the index card: it pairs IndexCard data with a WeatherIndexViewControl and passes that
 * control to the generic base holder.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjpersonalmodule.data.IndexCard;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;

public class WeatherIndexViewHolder extends BaseWeatherViewHolder<IndexCard, WeatherIndexViewControl>{

    public WeatherIndexViewHolder(WeatherIndexViewControl viewControl) {
        super(viewControl);
    }
}
