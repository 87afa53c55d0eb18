package com.dradenix.aqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.base.common.view.ObservableScrollView;

/**
 * Scroll container of the AQI page: its content is a header part and a bottom part, and one
 * listener hears every scroll step, each scroll change and the end of a scroll.
 */
public class FloatScrollView extends ObservableScrollView {

    public interface OnScrollChangeListener extends ObservableScrollView.OnScrollListener,
            ObservableScrollView.ScrollViewStrictListener {
    }

    private View headerView;
    private View bottomView;

    public FloatScrollView(Context context) {
        super(context);
    }

    public FloatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        setOnScrollListener(listener);
        setScrollViewStrictListener(listener);
    }

    public void setViews(View header, View bottom) {
        headerView = header;
        bottomView = bottom;
    }
}
