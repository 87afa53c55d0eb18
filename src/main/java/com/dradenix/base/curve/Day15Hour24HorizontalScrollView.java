/*
 * A horizontal scroll view that claims touch sequences from its parent while the finger moves
 * sideways and hands them back once the movement turns vertical. dispatchTouchEvent makes this
 * decision after the normal dispatch, keeping the down position and a dragging flag between
 * events. It also reports touch start and end to an optional listener, and scroll changes go to a
 * second optional listener.
 */
package com.dradenix.base.curve;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.dradenix.scrollview.HorizontalScrollableView;

/**
 * 横向拖动时请求父控件不拦截触摸事件的ScrollView
 */

public class Day15Hour24HorizontalScrollView extends HorizontalScrollView implements
        HorizontalScrollableView {
    private OnScrollListener scrollListener;
    private OnTouchStateChangeListener touchStateListener;
    private float lastTouchY = 0;
    private float lastTouchX = 0;

    /**
     * Read in a field initializer, which runs after the super constructor has set the context.
     */
    private float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean isDragging = false;

    public Day15Hour24HorizontalScrollView(Context context) {
        super(context);
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        if (null != getParent()) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Normal dispatch runs first, and its result is returned unchanged in every branch.
        boolean result = super.dispatchTouchEvent(event);

        // Once a sideways drag is detected, later moves skip the checks, so the parent stays
        // blocked until up or cancel.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 已进入横向拖动，直接return
            if (isDragging) return result;
        }

        // Events the view did not consume take no part in the decision.
        if (!result) return result;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            lastTouchX = event.getX();
            isDragging = false;
            // The parent is blocked from the first touch, before the direction is known.
            requestParentDisallowIntercept(true);
            if (null != touchStateListener) {
                touchStateListener.onTouchStart();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            isDragging = false;
            requestParentDisallowIntercept(false);
            if (null != touchStateListener) {
                touchStateListener.onTouchDone();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float curTouchY = event.getY();
            float curTouchX = event.getX();
            // Distances are measured from the down point rather than the previous move, since the
            // last positions are set only on down. With a slop of 8 px, a move of 12 px across and
            // 3 px down starts a drag, while 20 px down and 5 px across lets the parent intercept
            // again.
            float deltaY = Math.abs(curTouchY - lastTouchY);
            float deltaX = Math.abs(curTouchX - lastTouchX);
            if (deltaX > touchSlop && deltaX > deltaY) {
                isDragging = true;
                requestParentDisallowIntercept(true);
            } else if (deltaY > touchSlop && deltaY > deltaX) {
                requestParentDisallowIntercept(false);
            }
        }
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (null != scrollListener) {
            // Always passes 0 as the direction.
            scrollListener.onScrollChanged(l, t, oldl, oldt, (byte) 0);
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnTouchStateChangeListener(OnTouchStateChangeListener touchStateListener) {
        this.touchStateListener = touchStateListener;
    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt, byte direction);
    }

    public interface OnTouchStateChangeListener {
        void onTouchStart();

        void onTouchDone();
    }
}
