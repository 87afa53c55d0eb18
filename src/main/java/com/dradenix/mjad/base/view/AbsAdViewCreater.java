package com.dradenix.mjad.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the view of one kind of ad from its data: createView inflates and binds it, fillData
 * puts the ad in, update refreshes it. pageFlag names the page the ad is shown on.
 */
public abstract class AbsAdViewCreater<T> {
    protected Context mContext;
    protected View mView;

    public AbsAdViewCreater(Context context) {
        this.mContext = context;
    }

    public abstract View createView(T data, String pageFlag);

    public abstract void update(T data, String pageFlag);

    public abstract void fillData(T data, String pageFlag);

    /** Finds the views of the inflated layout. */
    protected abstract void setUpView(View view);

    /** Inflates a layout of the ad, not yet attached. */
    protected View getView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View getView() {
        return mView;
    }
}
