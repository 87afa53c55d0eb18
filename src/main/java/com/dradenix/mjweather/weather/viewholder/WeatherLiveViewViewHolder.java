/*
 * Holds the live-view card: it pairs WeatherLiveViewCard data with a WeatherLiveViewViewControl
 * and passes that control to the generic base holder.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherLiveViewViewControl;
import com.dradenix.newliveview.weathertab.WeatherLiveViewCard;

public class WeatherLiveViewViewHolder extends BaseWeatherViewHolder<WeatherLiveViewCard, WeatherLiveViewViewControl>{

    public WeatherLiveViewViewHolder(WeatherLiveViewViewControl viewControl) {
        super(viewControl);
    }
}
