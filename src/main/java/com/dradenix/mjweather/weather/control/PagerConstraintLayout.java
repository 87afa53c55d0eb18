package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the feeds pager on the weather page. It tells whether a finger is on it, and while the
 * feeds fill the page (feeds top) it keeps its gestures from the city pager around it.
 */
public class PagerConstraintLayout extends ConstraintLayout {
    private boolean touched;
    private boolean feedsTop;

    public PagerConstraintLayout(Context context) {
        super(context);
    }

    public PagerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTouched() {
        return touched;
    }

    public void setFeedsTop(boolean feedsTop) {
        this.feedsTop = feedsTop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                if (feedsTop && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The feeds title was clicked and the page scrolls back to the top: the city pager takes the gestures again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reDispatchEvent(FeedsTitleClick event) {
        feedsTop = false;
        touched = false;
    }
}
