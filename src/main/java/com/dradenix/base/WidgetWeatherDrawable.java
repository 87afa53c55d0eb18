package com.dradenix.base;

/**
 * The weather icon shown on home-screen widgets; the same icon set as the app's.
 */
public class WidgetWeatherDrawable extends WeatherDrawable {
    public WidgetWeatherDrawable(int icon) {
        super(icon);
    }
}
