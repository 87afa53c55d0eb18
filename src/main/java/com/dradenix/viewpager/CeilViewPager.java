package com.dradenix.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager under a header in a scrolling page: once setReduceHeight is given the height that stays
 * above it (status bar, title, tabs), it is exactly one screen less that height tall, so scrolled
 * to the top it fills the rest of the screen.
 */
public class CeilViewPager extends ViewPager {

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
        if (reduceHeight > 0) {
            int height = getResources().getDisplayMetrics().heightPixels - reduceHeight;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(height, 0), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
