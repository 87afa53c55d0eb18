package com.dradenix.viewcontrol;

/**
 * The cards of the weather page, in the order the page lists them.
 */
public enum CardType {
    CONDITION,
    ABOVE_24_HOUR_AD,
    FORECAST_24_HOURS,
    ABOVE_15_DAYS_AD,
    FORECAST_15_DAYS,
    DAYS_40,
    MIDDLE_AD,
    INDEX,
    FLIPPER,
    ZODIAC,
    WEATHER_LIVE_VIEW,
    BOTTOM_AD,
    FEEDS_LIST,
    FOOTER
}
