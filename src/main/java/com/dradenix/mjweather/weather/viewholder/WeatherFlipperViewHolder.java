/*
 * Holds the flipper card: it pairs FlipperCard data with a WeatherFlipperViewControl and passes
 * that control to the generic base holder.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherFlipperViewControl;
import com.dradenix.mjweather.weather.entity.FlipperCard;

public class WeatherFlipperViewHolder extends BaseWeatherViewHolder<FlipperCard, WeatherFlipperViewControl>{

    public WeatherFlipperViewHolder(WeatherFlipperViewControl viewControl) {
        super(viewControl);
    }
}
