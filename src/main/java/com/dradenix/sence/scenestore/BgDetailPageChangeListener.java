/*
 * Drives the zoom effect of the scene detail pager: on each page selection it looks up the
 * selected page and its two neighbours through the pager's adapter, shrinks the neighbours and
 * restores the selected page to full size, then logs a slide event tagged with the background id.
 * It relies on the adapter being a FragmentStatePagerAdapter whose items are DetailPageFragment
 * instances.
 */
package com.dradenix.sence.scenestore;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

/**
 * 滚动切换的时候 缩小和放大大小
 */

public class BgDetailPageChangeListener implements ViewPager.OnPageChangeListener {

    private int backGroundId;
    private ViewPager viewPager;

    public BgDetailPageChangeListener(ViewPager viewPager, int backGroundId) {
        this.viewPager = viewPager;
        this.backGroundId = backGroundId;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Nullable
    private DetailPageFragment getFragment(int position, FragmentStatePagerAdapter adapter) {
        if (position < 0 || position >= adapter.getCount()) {
            return null;
        } else {
            return (DetailPageFragment) adapter.getItem(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter is read from the pager at every selection, so this listener keeps working
        // after the activity swaps in a new adapter.
        FragmentStatePagerAdapter adapter = ((FragmentStatePagerAdapter) viewPager.getAdapter());
        DetailPageFragment first = getFragment(position - 1, adapter);
        DetailPageFragment current = getFragment(position, adapter);
        DetailPageFragment next = getFragment(position + 1, adapter);
        if (first != null) {
            first.onHIde();//前一个item大小变小 0.85
        }
        if (current != null) {
            current.onShow();//从0.85 变成1
        }
        if (next != null) {
            next.onHIde();//后一个item大小变小 0.85
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_PICTURE_SLIDE, String.valueOf(backGroundId));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
