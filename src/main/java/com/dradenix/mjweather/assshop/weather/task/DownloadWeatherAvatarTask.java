package com.dradenix.mjweather.assshop.weather.task;

import com.dradenix.mjweather.assshop.weather.listener.WeatherDownloadListener;

/**
 * The weather page's download of an avatar: its resources, then its voices, as the base class
 * runs them from downloadTask. The task itself does no work of its own in the background.
 */
public class DownloadWeatherAvatarTask extends BaseDownloadWeatherAvatarTask {

    public DownloadWeatherAvatarTask(WeatherDownloadListener pDownloadListener) {
        super(pDownloadListener);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return mdownlodResult;
    }
}
