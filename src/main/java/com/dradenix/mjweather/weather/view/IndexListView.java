package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.pulltorefresh.IFeedsTopChecker;

/**
 * The list of a city's weather page (cards, then the feeds). Pages share one scroll position: a
 * page that leaves the window keeps where it was, and the next page attached starts there, so
 * swiping cities keeps the same part of the page in view; resetScrollPosition starts them at the
 * top again. Once the feeds reach the top of the list (the top checker), moves go to the feeds.
 * The list starts below the title bar, which lies over the top of the page.
 */
public class IndexListView extends ListView {
    private static int sSavedPosition;
    private static int sSavedTop;
    private IFeedsTopChecker topChecker;

    public IndexListView(Context context) {
        super(context);
    }

    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void resetScrollPosition() {
        sSavedPosition = 0;
        sSavedTop = 0;
    }

    public void setTopChecker(IFeedsTopChecker topChecker) {
        this.topChecker = topChecker;
    }

    /** True when the first item shows from its top edge, or the list is empty. */
    public boolean isAtTop() {
        return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    /** How far the list is scrolled down from its top; past the first item, estimated from the first item shown. */
    public int getLastScrollY() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        return getPaddingTop() - first.getTop() + first.getHeight() * getFirstVisiblePosition();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (topChecker != null && topChecker.isFeedsTop()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params.topMargin != WeatherSizeHelper.getTitleBarHeight()) {
            params.topMargin = WeatherSizeHelper.getTitleBarHeight();
            setLayoutParams(params);
        }
        if (sSavedPosition != 0 || sSavedTop != 0) {
            setSelectionFromTop(sSavedPosition, sSavedTop);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        View first = getChildAt(0);
        if (first != null) {
            sSavedPosition = getFirstVisiblePosition();
            sSavedTop = first.getTop() - getPaddingTop();
        }
        super.onDetachedFromWindow();
    }
}
