/*
 * Runs a self-driven frame loop: startAnimation sets the rain flag and restarts the clock, and
 * each onDraw places the drops from the time elapsed and then asks for the next frame.
 * stopAnimation clears the flag, so the next onDraw returns before posting again and the loop
 * ends.
 */
package com.dradenix.mjweather.shorttime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Rain drops falling over the short-time rain line while rain is coming. */
public class ShortTimeRainDropDrawView extends View {

    private static final int DROPS = 12;
    private static final long FALL_MILLIS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean raining;
    private long startTime;

    public ShortTimeRainDropDrawView(Context context) {
        this(context, null);
    }

    public ShortTimeRainDropDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(3);
    }

    /** Drops fall only when rainy is set. */
    public void startAnimation(boolean rainy) {
        raining = rainy;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stopAnimation() {
        raining = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!raining || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < DROPS; i++) {
            // Each drop starts FALL_MILLIS / DROPS, here 100 ms, after the one before. At elapsed
            // 0, drop 3 has phase 300 / 1200 = 0.25, a quarter of the way down.
            float phase = ((elapsed + i * FALL_MILLIS / DROPS) % FALL_MILLIS) / (float) FALL_MILLIS;
            // The drops sit in the middle of equal columns across the width.
            float x = (i + 0.5f) * getWidth() / DROPS;
            float y = phase * getHeight();
            // Each drop is a tenth of the view's height long, so near the end of its fall it
            // reaches past the bottom edge.
            canvas.drawLine(x, y, x, y + getHeight() / 10f, paint);
        }
        postInvalidateOnAnimation();
    }
}
