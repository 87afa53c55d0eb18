/*
 * Draws five stars, filling them from the left up to a fractional value. onMeasure asks for a
 * height of 12dp and a width of five stars plus four gaps of half a star. onDraw fits that shape
 * into the real bounds and, for each star, builds a path, paints it empty, and then paints the
 * filled part clipped to a fraction of its width.
 */
package com.dradenix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars, the first "value" of them filled (halves allowed).
 */
public class StarView extends View {

    private static final int STARS = 5;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    /**
     * The rating is kept within 0 to STARS by setValue.
     */
    private float mValue;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setColor(0xFFFFB300);
        mEmptyPaint.setColor(0x33000000);
    }

    public void setValue(int value) {
        setValue((float) value);
    }

    public void setValue(float value) {
        // For example, 7 becomes 5, and 3.5 fills three stars and half of the fourth.
        mValue = Math.max(0, Math.min(STARS, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        // With a density of 2, the star size is 24, the width is 24 * 5 + 12 * 4 = 168 and the
        // height is 24. Note that size / 2 is integer division.
        setMeasuredDimension(resolveSize(size * STARS + size / 2 * (STARS - 1), widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // As tall as the view, or smaller where its width holds no five stars of that size with their gaps.
        float size = Math.min(getHeight(), getWidth() / (STARS + (STARS - 1) / 2f));
        float gap = size / 2f;
        // The stars are centred vertically and start at the left edge, and any spare width stays
        // on the right.
        float top = (getHeight() - size) / 2f;
        for (int i = 0; i < STARS; i++) {
            float left = i * (size + gap);
            buildStar(left + size / 2f, top + size / 2f, size / 2f);
            canvas.drawPath(mStar, mEmptyPaint);
            // With a value of 3.5, star 0 gets min(1, 3.5) = 1, star 3 gets 0.5, and star 4 gets
            // -0.5, so nothing is filled for it.
            float filled = Math.min(1f, mValue - i);
            if (filled > 0) {
                // restoreToCount undoes the clip, so each star's clip does not carry over to the
                // next star.
                int save = canvas.save();
                // The clip keeps only the left fraction of the star's box, so a half star shows
                // its left half.
                canvas.clipRect(left, top, left + size * filled, top + size);
                canvas.drawPath(mStar, mFillPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    /**
     * Builds ten points, 36 degrees apart, starting at the top and alternating between the outer
     * radius r and an inner radius of 0.4r. The y values are subtracted because canvas y grows
     * downward. The shared path is reset and reused on each draw.
     */
    private void buildStar(float cx, float cy, float r) {
        mStar.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float radius = k % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy - (float) (radius * Math.sin(angle));
            if (k == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
