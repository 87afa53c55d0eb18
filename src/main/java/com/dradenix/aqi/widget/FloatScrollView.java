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
        /** The content has been scrolled back to its top. */
        void onTop();

        /** The content has been scrolled to its bottom. */
        void onBottom();
    }

    private OnScrollChangeListener changeListener;
    private View headerView;
    private View bottomView;

    public FloatScrollView(Context context) {
        super(context);
    }

    public FloatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        changeListener = listener;
        setOnScrollListener(listener);
        setScrollViewStrictListener(listener);
    }

    public void setViews(View header, View bottom) {
        headerView = header;
        bottomView = bottom;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (changeListener == null || t == oldt) {
            return;
        }
        View content = getView();
        if (t <= 0) {
            changeListener.onTop();
        } else if (content != null && t + getHeight() >= content.getHeight()) {
            changeListener.onBottom();
        }
    }
}
