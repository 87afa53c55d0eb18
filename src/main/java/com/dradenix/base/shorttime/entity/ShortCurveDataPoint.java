package com.dradenix.base.shorttime.entity;

/**
 * One point of the short-time rain curve: x is the index of the minute step, y the rain amount.
 */
public class ShortCurveDataPoint {
    private final float x;
    private final double y;
    private double rainLevel;
    private String extraContent;
    private String xAxisContent;
    private long timestamp;

    public ShortCurveDataPoint(float x, double y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getRainLevel() {
        return rainLevel;
    }

    public void setRainLevel(double rainLevel) {
        this.rainLevel = rainLevel;
    }

    public String getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public String getXAxisContent() {
        return xAxisContent;
    }

    public void setXAxisContent(String xAxisContent) {
        this.xAxisContent = xAxisContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
