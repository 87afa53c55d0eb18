/*
 * Draws a circular progress ring sized to the view: a full faint track and, over it, an arc for
 * the progress. setAngle stores a clamped percentage and invalidates, and onDraw turns that
 * percentage into a clockwise sweep that starts at twelve o'clock.
 */
package com.dradenix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An upload progress ring: a faint full circle and an arc over it for the progress; setAngle
 * takes the progress in percent (0 to 100).
 */
public class ArcProcess extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public ArcProcess(Context context) {
        this(context, null);
    }

    public ArcProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3dp converted to pixels, so the ring keeps the same thickness across
        // screen densities.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x33FFFFFF);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFFFFFFFF);
    }

    public void setAngle(int progress) {
        // Out-of-range input is clamped, so 150 draws a full ring and -5 draws no arc.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width because a stroke is centred on its path, and
        // without the inset the outer half of the ring would be cut off at the view's edges.
        float inset = mArcPaint.getStrokeWidth() / 2f;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mRect, mTrackPaint);
        // A start angle of -90 puts the beginning at the top, and 25 percent sweeps 360 * 25 / 100
        // = 90 degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100f, false, mArcPaint);
    }
}
