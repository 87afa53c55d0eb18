package com.dradenix.mjweather.weather.entity;

/**
 * One hour of the 24-hour forecast view: X is the hour's index, Y its temperature in the unit
 * shown; the rest is what the view draws for that hour.
 */
public class Hour24Data {
    public final int X;
    public final int Y;
    public int icon;
    public String condition;
    public String predictTimeStr;
    public long predictTimeL;
    public String windDir;
    public double windSpeed;
    public String windLevel;
    public float windLevelFloat;
    public int aqiValue;
    public int aqiLevel;
    public String aqiDesc;

    public Hour24Data(int x, int y) {
        X = x;
        Y = y;
    }
}
