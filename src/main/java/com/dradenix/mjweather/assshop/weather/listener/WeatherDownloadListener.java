package com.dradenix.mjweather.assshop.weather.listener;

/**
 * How an avatar's download goes: progress (the avatar's resources count to 1000, its voices on to
 * 2000), then finished or cancelled.
 */
public interface WeatherDownloadListener {
    void onProgressUpdate(float progress);

    void onDownFinished(boolean success, String prefix, int avatarId);

    void onDownCancel();
}
