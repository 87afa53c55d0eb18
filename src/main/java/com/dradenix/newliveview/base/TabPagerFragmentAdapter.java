package com.dradenix.newliveview.base;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of tabs: the page at a position is the fragment the map holds for that position. The map
 * may be filled after the adapter is set; notifyDataSetChanged then shows the pages.
 */
public class TabPagerFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayMap<Integer, ? extends Fragment> fragments;

    public TabPagerFragmentAdapter(FragmentManager fm, ArrayMap<Integer, ? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
