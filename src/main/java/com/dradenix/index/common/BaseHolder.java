package com.dradenix.index.common;

import android.view.View;

/** A row of a {@link BasedAdapter}: its layout, the views it finds once, and how it shows an item. */
public abstract class BaseHolder<T> {

    public abstract int getItemLayoutId(int type);

    public void onBindView(View itemView) {
    }

    public abstract void onBindData(T data, int position);
}
