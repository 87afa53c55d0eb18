/*
 * Unlike the horizontal monitor, the stop check here never starts by itself: a caller must invoke
 * startScrollerTask, and without that call onScrollStopped is never sent. One listener gets both
 * every new Y offset and the stop, and the check polls getScrollY every
 * ScrollViewMonitor.CHECK_DELAY ms until two samples match.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that reports each scroll position and, once startScrollerTask has been
 * called (when the finger lifts), the moment the scrolling has stopped.
 */
public class NestedScrollMonitor extends NestedScrollView {

    private OnScrollListener mListener;
    private int mLastScrollY;
    private final Runnable mScrollerTask = new Runnable() {
        @Override
        public void run() {
            // Equal samples one interval apart count as stopped; for example, starting at 300,
            // checks reading 420 and then 420 give one repost and then the stop.
            if (mLastScrollY == getScrollY()) {
                if (mListener != null) {
                    mListener.onScrollStopped();
                }
            } else {
                mLastScrollY = getScrollY();
                postDelayed(this, ScrollViewMonitor.CHECK_DELAY);
            }
        }
    };

    public NestedScrollMonitor(Context context) {
        super(context);
    }

    public NestedScrollMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollMonitor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStop(OnScrollListener listener) {
        mListener = listener;
    }

    /** Watches the scroll position until it holds still, then calls onScrollStopped. */
    public void startScrollerTask() {
        // Sampling the offset before posting means the first check measures motion during the
        // first 100 ms.
        mLastScrollY = getScrollY();
        // A pending check is dropped so repeated calls restart one loop instead of stacking
        // several.
        removeCallbacks(mScrollerTask);
        postDelayed(mScrollerTask, ScrollViewMonitor.CHECK_DELAY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Only the new top offset t is passed on; the left and old offsets are dropped.
            mListener.onScroll(t);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the polling loop so it does not outlive the view's window.
        removeCallbacks(mScrollerTask);
        super.onDetachedFromWindow();
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onScrollStopped();
    }
}
