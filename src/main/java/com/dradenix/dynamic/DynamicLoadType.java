package com.dradenix.dynamic;

/**
 * The packages the app loads after install: native libraries (map, video player) and icon sets.
 */
public enum DynamicLoadType {
    MAPBOX, FFMPEG, IJKPLAYER, IJKSDL, WEATHER_LOTTIE_ICON, ALERT_ICON, SOLAR_ICON
}
