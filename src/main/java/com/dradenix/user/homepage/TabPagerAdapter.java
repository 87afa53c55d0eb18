package com.dradenix.user.homepage;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;

import com.dradenix.newliveview.base.TabPagerFragmentAdapter;
import com.dradenix.user.homepage.fragment.UserCenterBaseFragment;

/**
 * The homepage's tabs, one fragment per position as the map holds them.
 */
public class TabPagerAdapter extends TabPagerFragmentAdapter {

    public TabPagerAdapter(FragmentManager manager, ArrayMap<Integer, UserCenterBaseFragment> fragments) {
        super(manager, fragments);
    }
}
