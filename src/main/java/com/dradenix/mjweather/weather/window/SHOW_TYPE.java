package com.dradenix.mjweather.weather.window;

/**
 * How an avatar window comes up: AUTO pops up by itself, MANUAL when the avatar is tapped.
 */
public enum SHOW_TYPE {
    AUTO,
    MANUAL
}
