package com.dradenix.mjweather.assshop.weather.task;

import com.dradenix.mjweather.assshop.weather.listener.WeatherDownloadListener;

/** Downloads an avatar for the weather page: its resources, then its voices. */
public class DownloadWeatherAvatarTask extends BaseDownloadWeatherAvatarTask {
    public DownloadWeatherAvatarTask(WeatherDownloadListener listener) {
        super(listener);
    }
}
