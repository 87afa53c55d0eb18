package com.dradenix.skinshop;

import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.titlebar.MJTitleBar;

/**
 * The skin shop's screens: onCreate sets the window (content view), the title bar, the views,
 * the data and the listeners, in that order.
 */
public abstract class SkinBaseFragmentActivity extends MJActivity {

    protected MJTitleBar mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initActionBar();
        initView();
        initData();
        initEvent();
    }

    /** Finds the layout's title bar (id mj_title_bar) into mTitleName. */
    protected void initTitleBar() {
        mTitleName = (MJTitleBar) findViewById(R.id.mj_title_bar);
    }

    protected void initActionBar() {
    }

    protected abstract void initWindow();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();
}
