package com.dradenix.mjsunstroke.widget;

import android.graphics.PointF;

/** One hour of the heat curve: X its index, Y its heat index; where it was drawn is kept in pointF. */
public class Hour24Data {
    public final int X;
    public final int Y;
    public String predictTimeStr;
    public long predictTimeL;
    public boolean divide;
    public int grade;
    public String temperature;
    public final PointF pointF = new PointF();

    public Hour24Data(int x, int y) {
        X = x;
        Y = y;
    }
}
