package com.dradenix.base.common;

import com.dradenix.base.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.IStatusLoad;

/**
 * An MVP screen whose states show in its status layout (R.id.status_layout unless
 * getStatusLayout says otherwise).
 */
public abstract class MJMVPPageLoadActivity<P extends BasePresenter> extends MJMVPActivity<P> {

    /** Loads the page's data; screens call it on start and on retry. */
    protected void loadData() {
    }

    public MJMultipleStatusLayout getStatusLayout() {
        return findViewById(R.id.status_layout);
    }

    @Override
    protected AbsStatusViewDelegate instanceLoadingViewDelegate() {
        AbsStatusViewDelegate delegate = new AbsStatusViewDelegate(this) {
            @Override
            protected IStatusLoad instanceStatusImpl() {
                MJMultipleStatusLayout layout = getStatusLayout();
                return layout == null ? new SingleStatusLoadingImpl(getContext()) : new MultipleStatusLayoutImpl(layout);
            }
        };
        return delegate;
    }
}
