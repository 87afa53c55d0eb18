package com.dradenix.novice.tutorial.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background of the AQI rank page's best and worst city card: the left half in the best city's
 * level colour, the right half in the worst city's.
 */
public class AqiRankBestAndLastView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bestColor;
    private int lastColor;

    public AqiRankBestAndLastView(Context context) {
        this(context, null);
    }

    public AqiRankBestAndLastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int bestColor, int lastColor) {
        this.bestColor = bestColor;
        this.lastColor = lastColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getWidth() / 2f;
        paint.setColor(bestColor);
        canvas.drawRect(0, 0, half, getHeight(), paint);
        paint.setColor(lastColor);
        canvas.drawRect(half, 0, getWidth(), getHeight(), paint);
    }
}
