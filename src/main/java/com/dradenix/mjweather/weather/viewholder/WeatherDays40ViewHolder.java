/*
 * Holds the 40-day forecast card: it pairs Days40Card data with a WeatherDays40ViewControl and
 * passes that control to the generic base holder.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherDays40ViewControl;
import com.dradenix.mjweather.weather.entity.Days40Card;

public class WeatherDays40ViewHolder extends BaseWeatherViewHolder<Days40Card, WeatherDays40ViewControl>{

    public WeatherDays40ViewHolder(WeatherDays40ViewControl viewControl) {
        super(viewControl);
    }
}
