package com.dradenix.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;

/**
 * The pager under a page header that scrolls away: it is as tall as its parent less the part the
 * header keeps on screen (the reduce height), so its pages fill the screen once the header is up.
 * A pull refreshes only while the current page is at its top.
 */
public class CeilViewPager extends ViewPager implements SwipeRefreshLayout.SwipeRefreshController {
    private int reduceHeight;

    public CeilViewPager(Context context) {
        super(context);
    }

    public CeilViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReduceHeight(int reduceHeight) {
        this.reduceHeight = reduceHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screen = getResources().getDisplayMetrics().heightPixels;
        int height = Math.max(0, screen - reduceHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean canStartRefresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (page.getLeft() - getScrollX() == 0) {
                return canScrollUp(page);
            }
        }
        return false;
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
