package com.dradenix.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress shown as a sector: the part still to come is shaded, clockwise from the top.
 * Progress counts to 2000 (an avatar's resources to 1000, its voices on to 2000).
 */
public class SectorProgressView extends View {
    private static final int MAX = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x88000000);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float done = 360f * progress / MAX;
        if (done >= 360f) {
            return;
        }
        oval.set(0, 0, getWidth(), getHeight());
        canvas.drawArc(oval, -90 + done, 360f - done, true, paint);
    }
}
