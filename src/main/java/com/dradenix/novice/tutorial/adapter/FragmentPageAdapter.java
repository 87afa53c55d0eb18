/*
 * Feeds a ViewPager the given fragments by position, with the page count taken from the list's
 * size.
 */
package com.dradenix.novice.tutorial.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages a fixed list of fragments, in order. */
public class FragmentPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public FragmentPageAdapter(FragmentManager manager, List<Fragment> fragments) {
        // Only the page on screen is resumed; the others are held at started, so a page's onResume
        // runs each time it becomes current.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
