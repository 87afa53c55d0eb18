package com.dradenix.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a RecyclerAdapter; it knows the adapter that made it.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    protected final RecyclerAdapter mAdapter;

    public RecyclerHolder(View itemView, RecyclerAdapter adapter) {
        super(itemView);
        mAdapter = adapter;
    }
}
