/*
 * Builds a tabbed page about one user. onCreate reads the user's id and nick from the intent and
 * shows the nick as the title when it is present. It then fills a ViewPager whose page count is
 * the length of getTabTitles() and whose pages come from createPage. The indicator gets the same
 * titles and pager, so tabs and pages line up. mSnsId and mNickName are set before either abstract
 * method runs, so subclasses can use them there.
 */
package com.dradenix.user.homepage;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.ipc.view.IndicatorView;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.user.R;

/**
 * A page of two tabs about one user (extras NICK_NAME, SNS_ID), opened on the tab POSITION
 * (0 when absent). Subclasses give the tab titles and make each tab's page.
 */
public abstract class AbsUserActivity extends MJActivity {
    public static final String NICK_NAME = "nick_name";
    public static final String SNS_ID = "sns_id";
    public static final String POSITION = "position";

    protected long mSnsId;
    protected String mNickName;

    protected abstract String[] getTabTitles();

    protected abstract Fragment createPage(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tabs);
        // A missing SNS_ID extra leaves the id at 0.
        mSnsId = getIntent().getLongExtra(SNS_ID, 0);
        mNickName = getIntent().getStringExtra(NICK_NAME);
        MJTitleBar titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        if (!TextUtils.isEmpty(mNickName)) {
            titleBar.setTitleText(mNickName);
        }
        // Fetched once and captured, so getCount stays fixed for the life of the adapter.
        final String[] titles = getTabTitles();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createPage(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        IndicatorView indicatorView = (IndicatorView) findViewById(R.id.v_indicator);
        indicatorView.setData(titles);
        indicatorView.setViewPager(viewPager);
        // Called only after setAdapter, because the pager needs its pages before it can move; a
        // missing POSITION opens the first tab.
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }
}
