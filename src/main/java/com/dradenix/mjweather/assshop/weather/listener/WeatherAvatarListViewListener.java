package com.dradenix.mjweather.assshop.weather.listener;

/** The weather page's list, which the avatar picker stops from scrolling while it is open. */
public interface WeatherAvatarListViewListener {
    void setScrollEnable(boolean enable);
}
