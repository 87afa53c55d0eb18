/*
 * Hosts the five rankings as tabs of a pager that only the tabs can turn. The TYPE_ constants
 * serve as both ranking kinds and tab positions. The pager adapter makes a UserRankFragment for
 * the contribution and newcomer tabs and a PictureRankFragment for the rest, passing each one its
 * position as the rank type. initData opens on the tab named by KEY_POSITION.
 */
package com.dradenix.newliveview.rank.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.rank.view.NoScrollerViewPage;
import com.dradenix.router.annotation.Router;
import com.dradenix.tablayout.TabLayout;
import com.dradenix.titlebar.MJTitleBar;

/**
 * The live view's rankings, one tab each: popular, talent, contribution, newcomers and city
 * managers. The extra key_position picks the tab shown first (its type, 0 to 4).
 */
@Router(path = "newlive/rank")
public class RankActivity extends BaseLiveViewActivity {

    /**
     * Intent extra holding the tab to open first.
     */
    public static final String KEY_POSITION = "key_position";

    /**
     * The type values are also tab positions: TITLES, getItem and initData all index by them.
     * Their order must match TITLES.
     */
    public static final int TYPE_POPULAR = 0;
    public static final int TYPE_TALENT = 1;
    public static final int TYPE_CONTRIBUTION = 2;
    public static final int TYPE_NEW_PERSON = 3;
    public static final int TYPE_CITY_MANAGER = 4;

    private static final int[] TITLES = {R.string.rank_popular, R.string.rank_talent,
            R.string.rank_contribution, R.string.rank_new_person, R.string.rank_city_manager};

    /**
     * The pager whose pages change only through the tabs.
     */
    private NoScrollerViewPage viewPager;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_rank);
    }

    @Override
    protected void initView() {
        MJTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.rank_title);
        viewPager = findViewById(R.id.view_pager);
        // With the limit equal to the tab count, all five pages stay alive, so switching tabs does
        // not rebuild a list or fetch it again.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        // The default is the popular tab. An out-of-range value such as 7 or -1 is ignored, and
        // the pager stays on tab 0.
        int position = getIntent().getIntExtra(KEY_POSITION, TYPE_POPULAR);
        if (position >= 0 && position < TITLES.length) {
            // false jumps straight to the tab without a scroll animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    private class RankPagerAdapter extends FragmentPagerAdapter {

        RankPagerAdapter(FragmentManager fm) {
            // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older lifecycle, in which pages learn of
            // visibility through setUserVisibleHint calls.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Types 2 and 3 list users. Types 0, 1 and 4 list photographers with pictures.
            if (position == TYPE_CONTRIBUTION || position == TYPE_NEW_PERSON) {
                return UserRankFragment.newInstance(position);
            }
            return PictureRankFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
