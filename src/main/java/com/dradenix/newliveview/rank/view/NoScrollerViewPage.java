package com.dradenix.newliveview.rank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that a swipe does not turn: its pages change only through its tabs.
 */
public class NoScrollerViewPage extends ViewPager {
    public NoScrollerViewPage(Context context) {
        super(context);
    }

    public NoScrollerViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
