package com.dradenix.mjweather.dailydetail.entity;

/**
 * One hour of the day's tide: its label (an hour, or the word for now), the tide height and the
 * place's sea level.
 */
public class TideTrend24Hour {
    public String time;
    public float height;
    public String seaLevel;

    public TideTrend24Hour() {
    }

    public TideTrend24Hour(String time, float height, String seaLevel) {
        this.time = time;
        this.height = height;
        this.seaLevel = seaLevel;
    }
}
