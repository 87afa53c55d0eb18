package com.dradenix.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's tab strip: the Material one, with a rounded indicator on request and an indicator that
 * the caller may draw itself (a DrawIndicatorListener replaces the built-in bar).
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    /** Draws the indicator under the selected tab, between indicatorLeft and indicatorRight. */
    public interface DrawIndicatorListener {
        void drawIndicator(Canvas canvas, int indicatorLeft, int indicatorRight, int tabContentHeight,
                           int indicatorHeight, int indicatorWidth, Paint indicatorPaint);
    }

    private DrawIndicatorListener drawIndicatorListener;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** A round-ended indicator bar instead of the square one. */
    public void setRoundConnerIndicator(boolean round) {
        GradientDrawable bar = new GradientDrawable();
        bar.setCornerRadius(round ? indicatorHeight : 0);
        setSelectedTabIndicator(bar);
    }

    public void setDrawIndicatorListener(DrawIndicatorListener listener) {
        drawIndicatorListener = listener;
        // the listener draws the indicator; the built-in one is hidden
        setSelectedTabIndicatorHeight(listener == null ? indicatorHeight : 0);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (drawIndicatorListener == null || getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        int position = getSelectedTabPosition();
        if (position < 0 || position >= strip.getChildCount()) {
            return;
        }
        View tab = strip.getChildAt(position);
        drawIndicatorListener.drawIndicator(canvas, tab.getLeft(), tab.getRight(), getHeight(),
                indicatorHeight, tab.getWidth(), indicatorPaint);
    }
}
