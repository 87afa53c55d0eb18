/*
 * Draws a translucent bar that slides along this view's width to show how far a
 * Day15Hour24HorizontalScrollView has scrolled. setScrollView registers this view as that scroll
 * view's listener. onScrollChanged then records each offset and redraws, and onDraw maps the
 * offset onto the track width computed in onSizeChanged.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.base.curve.Day15Hour24HorizontalScrollView;
import com.dradenix.tool.DeviceTool;

/**
 * 胶囊显示条
 */
public class UpperIndicator extends View implements Day15Hour24HorizontalScrollView.OnScrollListener {


    private Day15Hour24HorizontalScrollView scrollView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorWidth;
    /**
     * Horizontal scroll range: the first child's width minus the screen width; it stays 0 until
     * the content is wider than the screen.
     */
    private int scrollMax;
    private int scrollX;
    /**
     * Room left for the bar's left edge: the inner width minus the bar's own width.
     */
    private int trackWidth;

    public UpperIndicator(Context context) {
        super(context);
        init();
    }



    public UpperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpperIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void getScrollMax() {
        if (null == scrollView) {
            return;
        }
        if (scrollView.getChildCount()>0&&null != scrollView.getChildAt(0)) {
            scrollMax = scrollView.getChildAt(0).getWidth() - DeviceTool.getScreenWidth();
        }
        // A redraw is requested only once a positive range is known, since onDraw draws nothing
        // before that.
        if (scrollMax > 0) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == scrollView) {
            return;
        }
        // Without a range the bar is not drawn; this frame retries the measurement instead.
        if (scrollMax <= 0) {
            getScrollMax();
            return;
        }
        // The offset becomes a fraction of the range and is clamped onto the track: a range of
        // 1000, an offset of 250 and a track of 400 put the bar 100px right of the left padding.
        float ratio = scrollX / (scrollMax * 1.0f);
        float start = getPaddingLeft() + clamp(0f, trackWidth, ratio * trackWidth);
        canvas.drawRect(start, 0f, start + indicatorWidth, getHeight(), paint);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy, byte touchFlag) {
        scrollX = x;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        trackWidth = getWidth() - getPaddingLeft() - getPaddingRight() - indicatorWidth;

        //In case no layout request
        post(new Runnable() {
            @Override
            public void run() {
                getScrollMax();
            }
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setScrollView(Day15Hour24HorizontalScrollView scrollView) {
        if (this.scrollView == scrollView) {
            return;
        }
        // The previous scroll view's listener is cleared so that view stops moving this bar.
        if (this.scrollView != null) {
            this.scrollView.setOnScrollListener(null);
        }
        this.scrollView = scrollView;
        if (null == this.scrollView) {
            return;
        }
        getScrollMax();
        this.scrollView.setOnScrollListener(this);
        invalidate();
    }

    private void init() {
        // In edit mode this returns early, leaving a zero-width bar and a default paint.
        if (isInEditMode()) {
            return;
        }

        indicatorWidth = dpToPx(100);

        paint.setColor(0x66ffffff);
        // Replaces the 0x66 alpha of the colour above, so the bar is drawn at alpha 128.
        paint.setAlpha(128);

    }

    private int dpToPx(float value) {
        // Rounds to the nearest pixel: 1dp at density 1.5 gives 1.5 + 0.5 = 2, truncated to 2px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private float clamp(float min, float max, float value) {
        return value < min ? min : value > max ? max : value;
    }

}
