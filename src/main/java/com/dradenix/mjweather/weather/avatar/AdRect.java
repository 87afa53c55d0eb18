package com.dradenix.mjweather.weather.avatar;

/**
 * An avatar image area in pixels, [left, top, right, bottom); up carries the image's layer id.
 */
public class AdRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int up;

    public AdRect() {
    }

    public AdRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public boolean contains(int x, int y) {
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    public void set(AdRect src) {
        left = src.left;
        top = src.top;
        right = src.right;
        bottom = src.bottom;
        up = src.up;
    }

    public void offset(int dx, int dy) {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
    }

    /** Scales every edge, rounding each towards the inside of the area. */
    public void scaleRoundIn(float scale) {
        if (scale != 1.0f) {
            left = (int) Math.ceil(left * scale);
            top = (int) Math.ceil(top * scale);
            right = (int) Math.floor(right * scale);
            bottom = (int) Math.floor(bottom * scale);
        }
    }
}
