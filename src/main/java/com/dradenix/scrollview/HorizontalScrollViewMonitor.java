/*
 * Turns a finger lift into a polling loop. When the gesture ends, the current X offset is saved
 * and a check is posted every CHECK_DELAY ms (100, shared with ScrollViewMonitor). Each check
 * compares the offset with the saved one and either reposts itself or, once two checks agree,
 * calls the stop listener. Scroll changes reach the scroll listener as they happen, apart from
 * that loop.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll change and, after the finger lifts, the moment
 * the scrolling (fling included) has stopped.
 */
public class HorizontalScrollViewMonitor extends HorizontalScrollView {

    private OnScrollListener mScrollListener;
    private OnScrollStopListener mStopListener;
    private int mLastScrollX;
    /**
     * Runs on the view's message queue. A fling that moves the view 40 px between checks keeps it
     * reposting, and a stop is reported only after a full 100 ms with no change in X.
     */
    private final Runnable mScrollerTask = new Runnable() {
        @Override
        public void run() {
            if (mLastScrollX == getScrollX()) {
                if (mStopListener != null) {
                    mStopListener.onScrollStopped();
                }
            } else {
                // Saves the newer offset so the next check measures motion over the next interval
                // only.
                mLastScrollX = getScrollX();
                postDelayed(this, ScrollViewMonitor.CHECK_DELAY);
            }
        }
    };

    public HorizontalScrollViewMonitor(Context context) {
        super(context);
    }

    public HorizontalScrollViewMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewMonitor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        mStopListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass handles the touch first, so any fling has already started when the offset
        // is sampled below.
        boolean handled = super.onTouchEvent(ev);
        // The masked action drops pointer-index bits; only the final ACTION_UP or a CANCEL starts
        // the check, not a second finger's ACTION_POINTER_UP.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastScrollX = getScrollX();
            // Dropping a pending check first keeps one loop per view, so a new lift restarts the
            // loop instead of running two that would both report the stop.
            removeCallbacks(mScrollerTask);
            postDelayed(mScrollerTask, ScrollViewMonitor.CHECK_DELAY);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes a pending check so a detached view neither calls its listener nor keeps the loop
        // going.
        removeCallbacks(mScrollerTask);
        super.onDetachedFromWindow();
    }

    public interface OnScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public interface OnScrollStopListener {
        void onScrollStopped();
    }
}
