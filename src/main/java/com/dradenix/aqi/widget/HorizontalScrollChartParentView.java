/*
 * Forwards every scroll step to one listener and finds the end of a scroll by debouncing. Each
 * step pushes a pending end check back by END_DELAY_MS, so the check runs only after 100 ms with
 * no further step. A move touch marks the scroll as dragged, and the end check reports that mark
 * and then clears it.
 */
package com.dradenix.aqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the AQI trend chart. Reports each scroll step and, once the scroll has
 * been still for a moment, its end, telling whether a finger dragged it.
 */
public class HorizontalScrollChartParentView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrollEnd(boolean isDrag);
    }

    private static final long END_DELAY_MS = 100;
    private OnScrollListener listener;
    /**
     * Set by any ACTION_MOVE touch and cleared only when endCheck runs, so a fling that follows a
     * drag still ends with isDrag true.
     */
    private boolean dragged;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScrollEnd(dragged);
            }
            dragged = false;
        }
    };

    public HorizontalScrollChartParentView(Context context) {
        this(context, null);
    }

    public HorizontalScrollChartParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragged = true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
        // Removing before reposting keeps at most one end check queued; without it, every scroll
        // step would report an end of its own.
        removeCallbacks(endCheck);
        postDelayed(endCheck, END_DELAY_MS);
    }
}
