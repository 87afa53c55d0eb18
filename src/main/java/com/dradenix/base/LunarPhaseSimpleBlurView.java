package com.dradenix.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.BlurMaskFilter;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moon as it looks at a phase angle (0 new, 180 full, waxing up to 180): a lit disc whose
 * unlit part is shaded, with a soft glow. The radius is a fraction of the view's smaller side.
 */
public class LunarPhaseSimpleBlurView extends View {

    private final Paint mLitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mRadiusRatio = 0.5f;
    private float mPhaseAngle;

    public LunarPhaseSimpleBlurView(Context context) {
        this(context, null);
    }

    public LunarPhaseSimpleBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLitPaint.setColor(0xFFF4F1E6);
        mDarkPaint.setColor(0xFF2B2F3A);
        mGlowPaint.setColor(0x55F4F1E6);
        mGlowPaint.setMaskFilter(new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** radiusRatio: radius over the smaller side; phaseAngle in degrees. */
    public void updateData(float radiusRatio, float phaseAngle) {
        mRadiusRatio = radiusRatio;
        mPhaseAngle = ((phaseAngle % 360) + 360) % 360;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) * mRadiusRatio;
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, mGlowPaint);
        canvas.drawCircle(cx, cy, r, mDarkPaint);
        boolean waxing = mPhaseAngle <= 180;
        // The lit half faces the sun: the right side while waxing, the left while waning.
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(mRect, waxing ? -90 : 90, 180, true, mLitPaint);
        // The terminator is an ellipse as wide as |cos(angle)| of the radius, dark before the
        // quarter and lit after it.
        float half = (float) Math.abs(Math.cos(Math.toRadians(mPhaseAngle))) * r;
        mRect.set(cx - half, cy - r, cx + half, cy + r);
        boolean crescent = mPhaseAngle < 90 || mPhaseAngle > 270;
        canvas.drawOval(mRect, crescent ? mDarkPaint : mLitPaint);
    }
}
