package com.dradenix.mjweather.weather.entity;

/**
 * One day of the 15-day temperature curve: X is the day's index, Y its temperature; temperature
 * is the text shown at the point and time the day's forecast date.
 */
public class ForecastPoint {
    public final int X;
    public final int Y;
    public String temperature;
    public long time;

    public ForecastPoint(int x, int y) {
        X = x;
        Y = y;
    }
}
