package com.dradenix.newliveview.category;

import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewpager.CeilViewPager;

/**
 * A waterfall screen of a hot and (when given) a new picture list under the title: the pages are
 * made on the first load; a pull or a retry loads the shown list again.
 */
public abstract class TabsWaterFallActivity extends AbsWaterFallActivity {

    protected abstract PictureFragment createHotFragment();

    /** Null for a screen of the hot list alone. */
    protected abstract PictureFragment createNewFragment();

    @Override
    public void loadFlowData(boolean reload) {
        if (mFragmentMap.isEmpty()) {
            mHotFragment = createHotFragment();
            mFragmentMap.put(0, mHotFragment);
            mNewFragment = createNewFragment();
            if (mNewFragment != null) {
                mFragmentMap.put(1, mNewFragment);
            }
            mViewPagerAdapter.notifyDataSetChanged();
            mStatusLayout.showContentView();
            return;
        }
        BaseFragment shown = mFragmentMap.get(mViewPager.getCurrentItem());
        if (shown instanceof PictureFragment) {
            ((PictureFragment) shown).loadData(true);
        }
        mStatusLayout.showContentView();
        mPullToFreshContainer.onComplete();
    }

    @Override
    public void initHeaderView() {
    }

    @Override
    public void setViewPagerHeight() {
        int indicator = findViewById(com.dradenix.newliveview.R.id.v_indicator) == null ? 0 : DeviceTool.dp2px(40f);
        ((CeilViewPager) mViewPager).setReduceHeight(DeviceTool.getStatusBarHeight() + mTitleBar.getTitleBarHeight() + indicator);
    }
}
