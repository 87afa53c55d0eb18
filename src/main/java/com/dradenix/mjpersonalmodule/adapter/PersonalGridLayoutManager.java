package com.dradenix.mjpersonalmodule.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The manage page's grid of services, {@code spanCount} to a row. */
public class PersonalGridLayoutManager extends GridLayoutManager {

    public PersonalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
