package com.dradenix.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cursor under a row of tabs: a rounded bar, filled with a gradient, drawn under the tab at
 * setPosition (its left edge and width), optionally narrower than the tab and centred on it.
 */
public class ScrollerControl extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mLeft;
    private int mWidth;
    private int mIndicatorWidth;
    private float mRadius;
    private int mStartColor = 0xFF4294EA;
    private int mEndColor = 0xFF4294EA;

    public ScrollerControl(Context context) {
        super(context);
    }

    public ScrollerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the cursor under the tab whose left edge and width are given. */
    public void setPosition(int left, int width) {
        mLeft = left;
        mWidth = width;
        invalidate();
    }

    public void setCursorColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        invalidate();
    }

    public void setOvalRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    /** Width of the bar in pixels; 0 spans the whole tab. */
    public void setIndicatorWidth(int width) {
        mIndicatorWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWidth <= 0) {
            return;
        }
        int barWidth = mIndicatorWidth > 0 ? Math.min(mIndicatorWidth, mWidth) : mWidth;
        float left = mLeft + (mWidth - barWidth) / 2f;
        mRect.set(left, 0, left + barWidth, getHeight());
        mPaint.setShader(new LinearGradient(mRect.left, 0, mRect.right, 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
