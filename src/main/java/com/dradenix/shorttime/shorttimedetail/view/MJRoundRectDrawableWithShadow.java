/*
 * Draws a filled rounded rectangle inset from its bounds, surrounded by a shadow made of
 * concentric rounded rectangles. Each ring takes startColor's RGB and an alpha blended between
 * startColor and endColor, scaled by the drawable's alpha. setAlpha and setColorFilter also reach
 * the body's paint.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle of one colour over a soft shadow that fades from startColor to endColor
 * across shadowSize pixels around it.
 */
public class MJRoundRectDrawableWithShadow extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadius;
    private final float shadowSize;
    private final int startColor;
    private final int endColor;
    private boolean addPaddingForCorners = true;
    private final RectF rect = new RectF();
    private int alpha = 255;

    public MJRoundRectDrawableWithShadow(Resources resources, int backgroundColor, float radius,
                                         float shadowSize, float maxShadowSize, int startColor, int endColor) {
        paint.setColor(backgroundColor);
        cornerRadius = radius;
        // The shadow width is capped by maxShadowSize; for example, 12 with a cap of 8 gives 8.
        this.shadowSize = Math.min(shadowSize, maxShadowSize);
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /** With true the shadow leaves extra room for the corners, as wide as the corner radius. */
    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: bounds 0..100, shadowSize 8 and radius 10 with padding on give an inset of 8 +
        // 3 = 11. The body then fills 11..89, and the shadow rings reach out to 3..97.
        float inset = shadowSize + (addPaddingForCorners ? cornerRadius * 0.3f : 0);
        rect.set(getBounds());
        rect.inset(inset, inset);
        // One ring per whole pixel of shadow, truncated, with at least one: 8.7 gives 8 rings and
        // 0 gives one ring.
        int steps = Math.max(1, (int) shadowSize);
        for (int i = steps; i > 0; i--) {
            // Rings run from the outermost (i = steps, f = 1, endColor's alpha) to the innermost
            // (f near 0, close to startColor's alpha). Each ring is a filled shape, so the inner
            // area collects every ring's alpha.
            float f = i / (float) steps;
            shadowPaint.setColor(blend(startColor, endColor, f));
            shadowPaint.setAlpha(shadowPaint.getAlpha() * alpha / 255);
            canvas.drawRoundRect(rect.left - i, rect.top - i, rect.right + i, rect.bottom + i,
                    cornerRadius + i, cornerRadius + i, shadowPaint);
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    private static int blend(int from, int to, float f) {
        // Only alpha is blended; for example, from alpha 64 to 0 at f = 0.5 gives 32, and the RGB
        // is always that of the first colour.
        int a = (int) (((from >>> 24) & 0xff) * (1 - f) + ((to >>> 24) & 0xff) * f);
        return (a << 24) | (from & 0xffffff);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the body paint gets the filter; the shadow colours are set directly on shadowPaint
        // on each draw.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
