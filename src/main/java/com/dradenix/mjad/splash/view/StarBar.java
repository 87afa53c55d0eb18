/*
 * Draws five stars in a row. Each star is painted grey, then painted gold again inside a clip
 * whose width is the star's share of the mark. setStarMark clamps the mark and redraws the view.
 */
package com.dradenix.mjad.splash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Five stars filled up to the mark (0 to 5, halves and other fractions filled in part). */
public class StarBar extends View {
    private static final int STARS = 5;
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint full = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float starMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        empty.setColor(0xFFDDDDDD);
        full.setColor(0xFFFFB400);
    }

    public void setStarMark(float mark) {
        // The mark is clamped to 0..5: 7 becomes 5 and -1 becomes 0.
        starMark = Math.max(0f, Math.min(STARS, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each star is a square whose side is the smaller of the height and a fifth of the width.
        // For a 200 by 30 view that is min(30, 40) = 30.
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < STARS; i++) {
            Path star = star(i * size, size);
            canvas.drawPath(star, empty);
            // This star's filled fraction. For a mark of 3.5 and i = 3 it is 0.5, so the gold is
            // clipped to the left half of the fourth star.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            if (fill > 0f) {
                // save and restore keep each clip from limiting the stars drawn after it.
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                canvas.drawPath(star, full);
                canvas.restore();
            }
        }
    }

    private static Path star(float left, float size) {
        Path path = new Path();
        float cx = left + size / 2f;
        float cy = size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        // Ten points 36 degrees apart, starting at the top (90 degrees), alternate between the
        // outer radius and an inner radius of 0.4 times it. y is subtracted because canvas y grows
        // downward.
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 2 + p * Math.PI / 5;
            float r = p % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (p == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
