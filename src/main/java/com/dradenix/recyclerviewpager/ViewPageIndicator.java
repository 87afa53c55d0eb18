/*
 * Adds tab taps to the indicator without taking touches away from it. Every event passes through a
 * GestureDetector before normal dispatch. A single tap is mapped to a tab index by hit-testing the
 * children of the first child's first child, in the indicator's scrolled coordinates.
 */
package com.dradenix.recyclerviewpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.newliveview.base.view.RecyclerPagerIndicator;

/**
 * The tab row over a RecyclerViewPager (RecyclerPagerIndicator's tabs and cursor) that also tells
 * an OnTabClickListener which tab was tapped.
 */
public class ViewPageIndicator extends RecyclerPagerIndicator {

    private OnTabClickListener mTabClickListener;
    private final Rect mHit = new Rect();
    private final GestureDetector mTapDetector;

    public ViewPageIndicator(Context context) {
        this(context, null);
    }

    public ViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = tabAt((int) e.getX() + getScrollX(), (int) e.getY() + getScrollY());
                if (position >= 0 && mTabClickListener != null) {
                    mTabClickListener.onClick(position);
                }
                // The detector's return value is ignored in dispatchTouchEvent, so the listener
                // call comes in addition to the normal handling of the tap.
                return false;
            }
        });
    }

    public void setTabClickListener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }

    /**
     * Returns -1 when the expected nesting is missing or no tab contains the point. Tab hit rects
     * are relative to the tab row, so they are shifted by the column's and the row's offsets. For
     * example, a tab spanning 0–80 in a row at left 0, inside a column at left 16, is tested as
     * 16–96.
     */
    private int tabAt(int x, int y) {
        // The indicator holds a vertical layout: the row of tabs, then the cursor.
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return -1;
        }
        ViewGroup column = (ViewGroup) getChildAt(0);
        if (column.getChildCount() == 0 || !(column.getChildAt(0) instanceof ViewGroup)) {
            return -1;
        }
        ViewGroup tabs = (ViewGroup) column.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.getHitRect(mHit);
            mHit.offset(column.getLeft() + tabs.getLeft(), column.getTop() + tabs.getTop());
            if (mHit.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed before super, so the detector sees every event even when a child consumes it.
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnTabClickListener {
        void onClick(int position);
    }
}
