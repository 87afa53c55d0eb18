package com.dradenix.viewcontrol;

import android.content.Context;
import android.view.View;

/**
 * A view control whose view can be made ahead of use (preCreateView) and is then handed out by
 * createView instead of a new one.
 */
public abstract class MJPreloadViewControl<T> extends MJViewControl<T> {

    private View mPreloadedView;

    public MJPreloadViewControl(Context context) {
        super(context);
    }

    /** A view built in code instead of inflating getResLayoutId(), or null to inflate. */
    protected View directCreateView(Context context) {
        return null;
    }

    /** Builds the view now, so a later createView costs nothing. */
    public void preCreateView() {
        if (mPreloadedView == null) {
            mPreloadedView = buildView();
        }
    }

    private View buildView() {
        View view = directCreateView(mContext);
        return view != null ? view : super.inflateView();
    }

    @Override
    protected View inflateView() {
        View view = mPreloadedView != null ? mPreloadedView : buildView();
        mPreloadedView = null;
        return view;
    }
}
