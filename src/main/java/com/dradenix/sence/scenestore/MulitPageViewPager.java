/*
 * A ViewPager with both standard constructors whose onPageScrolled override only delegates to
 * ViewPager, so it behaves as a plain ViewPager.
 */
package com.dradenix.sence.scenestore;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MulitPageViewPager extends ViewPager {
    public MulitPageViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);

    }

    public MulitPageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
