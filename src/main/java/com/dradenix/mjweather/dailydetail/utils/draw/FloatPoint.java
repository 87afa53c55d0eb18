package com.dradenix.mjweather.dailydetail.utils.draw;

/**
 * A point on the curve canvas, or a pair of floats such as a value range (x = min, y = max).
 */
public class FloatPoint {
    private final float x;
    private final float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
