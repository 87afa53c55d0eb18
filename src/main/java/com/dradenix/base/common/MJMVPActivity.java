package com.dradenix.base.common;

import android.os.Bundle;

import androidx.annotation.LayoutRes;

import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPActivity;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;

/**
 * An MVP screen with a layout of its own (layoutId), whose states show as a loading dialog and
 * toasts.
 */
public abstract class MJMVPActivity<P extends BasePresenter> extends MVPActivity<P> {

    @LayoutRes
    protected abstract int layoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
    }

    @Override
    protected AbsStatusViewDelegate instanceLoadingViewDelegate() {
        return new SingleStatusLoadingDelegate(this);
    }
}
