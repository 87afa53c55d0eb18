/*
 * A ViewPager that leaves a touch to the current page's RecyclerView when the gesture starts
 * inside it, and that logs and swallows any IllegalArgumentException from the base intercept
 * logic.
 */
package com.dradenix.mjweather.dailydetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class DailyDetailViewPage extends ViewPager {
    private final int[] screenLocation = new int[2];

    public DailyDetailViewPage(Context context) {
        super(context);
    }

    public DailyDetailViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares raw screen coordinates with the list's on-screen bounds and requires a
     * DailyDetailPagerAdapter. For example, a list at (0, 300) sized 1080 by 400 accepts y from
     * 300 up to but not including 700, while a location of exactly (0, 0) counts as a miss.
     */
    private boolean isTouchInRecycler(float x, float y) {
        PagerAdapter pagerAdapter = getAdapter();
        if (pagerAdapter == null) {
            return false;
        }
        ScrollView curView = ((DailyDetailPagerAdapter) pagerAdapter).getCurView();
        if (curView == null) {
            return false;
        }
        View view = curView.findViewById(R.id.mRecyclerView);
        if (view != null && view.isShown()) {
            view.getLocationOnScreen(screenLocation);
            if (screenLocation[0] == 0 && screenLocation[1] == 0) {
                return false;
            }

            int rx = screenLocation[0]; //x position
            int ry = screenLocation[1]; //y position
            int rw = view.getWidth();
            int rh = view.getHeight();
            // The first two checks reject a view whose width or height is zero.
            return rx < (rx + rw) && ry < (ry + rh)
                    && x >= rx && x < (rx + rw) && y >= ry && y < (ry + rh);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Only the down event is tested; later events of the gesture go through the
                    // normal ViewPager check.
                    if (isTouchInRecycler(ev.getRawX(), ev.getRawY())) {
                        return false;
                    }
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            MJLogger.i("DailyDetailViewPage", "onInterceptTouchEvent: " + e.getMessage());
        }
        return false;
    }
}
