package com.dradenix.newliveview.dynamic.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a CustomRecyclerAdapter: its data, its kind of view, and how it makes and binds the
 * view.
 */
public abstract class Cell<T> {
    protected T mData;

    public Cell(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    /** Rows of the same kind share their views; each kind has its own number. */
    public abstract int getItemType();

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
