package com.dradenix.base.common;

import android.content.Context;

import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.IStatusLoad;

/**
 * Status delegate of a screen without a status layout (a loading dialog and toasts).
 */
public class SingleStatusLoadingDelegate extends AbsStatusViewDelegate {

    public SingleStatusLoadingDelegate(Context context) {
        super(context);
    }

    @Override
    protected IStatusLoad instanceStatusImpl() {
        return new SingleStatusLoadingImpl(getContext());
    }
}
