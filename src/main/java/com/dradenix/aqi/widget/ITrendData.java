package com.dradenix.aqi.widget;

/**
 * One hourly point of the AQI trend chart.
 */
public interface ITrendData {
    long timestamp();

    /** AQI value, or -1 for an hour without data. */
    int value();

    int colourLevel();

    /** Colour of the point's column. */
    int columnColor();
}
