/*
 * Advances a ViewPager one page at a time on a repeating main-thread timer, wrapping from the last
 * page to the first. startAutoScroll and stopAutoScroll set a flag that schedule() checks before
 * posting the next step, and each step reschedules itself. A press cancels the pending step, and a
 * release or cancel reschedules it.
 */
package com.dradenix.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page by itself every interval while auto scroll runs; a
 * finger on it holds the scrolling until it lifts.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The delay between steps in milliseconds, as passed to postDelayed; a new value takes effect
     * from the next scheduling.
     */
    private int interval = 4000;
    private boolean autoScroll;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps to the first page: on page 2 of 3, (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            // Rescheduling even with one page or no adapter keeps the timer running, so scrolling
            // starts once pages appear.
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    private void schedule() {
        // Removing first leaves at most one pending step, so repeated start calls or touch
        // releases never stack up extra timers.
        handler.removeCallbacks(next);
        if (autoScroll) {
            handler.postDelayed(next, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(next);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        // Only the pending step is managed here; the event still goes to the pager, so swiping
        // works as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // autoScroll stays set, so a later startAutoScroll or touch release restarts the timer.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
