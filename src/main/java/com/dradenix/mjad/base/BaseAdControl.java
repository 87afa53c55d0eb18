package com.dradenix.mjad.base;

import android.content.Context;

/** The root of the ad controls: the context they report and open ads with. */
public class BaseAdControl {
    protected Context mContext;

    public BaseAdControl(Context context) {
        this.mContext = context;
    }
}
