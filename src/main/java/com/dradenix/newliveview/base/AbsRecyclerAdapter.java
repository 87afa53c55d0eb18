package com.dradenix.newliveview.base;

import android.content.Context;

/**
 * The live-view adapters' base: the context and its inflater, and an item click listener
 * (the same base the alert pictures use).
 */
public abstract class AbsRecyclerAdapter extends com.dradenix.warn.alert.AbsRecyclerAdapter {
    public AbsRecyclerAdapter(Context context) {
        super(context);
    }
}
