/*
 * Feeds a pager from a SparseArray, looking each page up with its position as the key; the count
 * is the array's size, so the keys must run from 0 to size - 1.
 */
package com.dradenix.user.frienddynamic;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The friend dynamics pages, one fragment per position as the array holds them.
 */
public class FriendDynamicAdapter extends FragmentPagerAdapter {
    private final SparseArray<Fragment> fragments;

    public FriendDynamicAdapter(FragmentManager manager, SparseArray<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position with no key in the array returns null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
