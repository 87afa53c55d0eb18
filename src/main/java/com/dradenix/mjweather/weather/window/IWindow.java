package com.dradenix.mjweather.weather.window;

import android.view.View;
import android.view.ViewGroup;

/**
 * A speech window beside the weather page's avatar.
 */
public interface IWindow {
    void attachView(ViewGroup parent);

    /** How long one showing lasts in ms; 0 keeps it until it is stopped. */
    long getShowTime();

    SHOW_TYPE getShowType();

    View getView();

    void hide();

    boolean isInPlayList();

    void show();

    void show(boolean isInit, boolean canShowEjectCard);

    void stop();
}
