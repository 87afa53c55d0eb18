/*
 * Draws a bar from the left whose width is progress over max of the view's width. setMax and
 * setProgress keep progress between 0 and max, and each setter redraws.
 */
package com.dradenix.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A flat progress bar: its background, and the done part from the left in the progress colour. */
public class HorizontalProgress extends View {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public HorizontalProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0xff4294ea);
    }

    public void setMax(int max) {
        // Keeping max at least 1 stops onDraw from dividing by zero, and progress is cut down to
        // fit a smaller max.
        this.max = Math.max(1, max);
        this.progress = Math.min(progress, this.max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /** Kept within 0 and the maximum. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The float division keeps the fraction: progress 30 of max 120 on a 400 px view fills 100
        // px.
        canvas.drawRect(0, 0, getWidth() * progress / (float) max, getHeight(), progressPaint);
    }
}
