package com.dradenix.base.common;

import android.os.Bundle;

import androidx.annotation.LayoutRes;

import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPActivity;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;

/**
 * An MVP screen whose states show as a loading dialog and toasts. Its layout is layoutId() when
 * the screen gives one; screens that set their content themselves leave it 0.
 */
public abstract class MJMVPActivity<P extends BasePresenter> extends MVPActivity<P> {

    @LayoutRes
    protected int layoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutId() != 0) {
            setContentView(layoutId());
        }
    }

    @Override
    protected AbsStatusViewDelegate instanceLoadingViewDelegate() {
        return new SingleStatusLoadingDelegate(this);
    }
}
