/*
 * Forwards only the new vertical offset from onScrollChanged to a single listener; there is no
 * stop detection and no touch handling.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each new vertical scroll position.
 */
public class ScrollViewWithListener extends ScrollView {

    private OnScrollListener mListener;

    public ScrollViewWithListener(Context context) {
        super(context);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the superclass still applies the scroll; it is simply not
        // reported.
        if (mListener != null) {
            mListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
