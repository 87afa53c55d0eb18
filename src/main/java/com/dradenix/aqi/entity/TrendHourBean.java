/*
 * Immutable hourly point for the AQI trend chart. The chart reads it through ITrendData's four
 * getters, while bubbleValue, level and bubbleRes are reachable only as public fields.
 */
package com.dradenix.aqi.entity;

import com.dradenix.aqi.widget.ITrendData;

/**
 * One hour of the AQI forecast chart: time, value, level and the colours and bubble it is drawn with.
 */
public class TrendHourBean implements ITrendData {
    /**
     * Handed out unchanged by timestamp(); its unit is whatever the caller passed in.
     */
    public final long time;
    /**
     * May be -1 for an hour without data, which the chart skips when drawing columns.
     */
    public final int value;
    public final int colourLevel;
    public final int columnColor;
    public final int bubbleValue;
    public final String level;
    public final int bubbleRes;

    public TrendHourBean(long time, int value, int colourLevel, int columnColor, int bubbleValue, String level, int bubbleRes) {
        this.time = time;
        this.value = value;
        this.colourLevel = colourLevel;
        this.columnColor = columnColor;
        this.bubbleValue = bubbleValue;
        this.level = level;
        this.bubbleRes = bubbleRes;
    }

    @Override
    public long timestamp() {
        return time;
    }

    @Override
    public int value() {
        return value;
    }

    @Override
    public int colourLevel() {
        return colourLevel;
    }

    @Override
    public int columnColor() {
        return columnColor;
    }
}
