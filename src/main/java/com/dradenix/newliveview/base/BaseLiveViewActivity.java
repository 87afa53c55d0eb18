package com.dradenix.newliveview.base;

import android.os.Bundle;

import com.dradenix.base.MJActivity;

/**
 * Base of the live-view screens: onCreate sets the window (content view), then finds the views,
 * binds their events and loads the data, in that order.
 */
public abstract class BaseLiveViewActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initWindow(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    protected abstract void initWindow();

    /** For screens that need the saved state to build their window. */
    protected void initWindow(Bundle savedInstanceState) {
    }

    protected abstract void initView();

    protected abstract void initEvent();

    protected void initData() {
    }
}
