package com.dradenix.user.homepage;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradenix.user.homepage.fragment.UserCenterBaseFragment;

/**
 * The homepage's tabs, one fragment per position as the map holds them.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayMap<Integer, UserCenterBaseFragment> fragments;

    public TabPagerAdapter(FragmentManager manager, ArrayMap<Integer, UserCenterBaseFragment> fragments) {
        super(manager);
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
