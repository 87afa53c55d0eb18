package com.dradenix.newliveview.base;

import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;

/**
 * Base of the live-view screens: onCreate sets the window (content view), then finds the views,
 * binds their events and loads the data, in that order.
 */
public abstract class BaseLiveViewActivity extends MJActivity {
    /** The screen's status layout (loading, error, content), for screens that have one. */
    protected MJMultipleStatusLayout mStatusLayout;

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

    /** The failure state of the status layout. */
    protected void showErrorView() {
        if (mStatusLayout != null) {
            mStatusLayout.showErrorView();
        }
    }
}
