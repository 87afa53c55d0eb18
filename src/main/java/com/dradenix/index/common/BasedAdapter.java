/*
 * Keeps its own copy of the items and builds each row from a holder the subclass gives per view
 * type. A recycled row reuses the holder kept in its tag, so onBindView's view lookups run once
 * per row while onBindData runs on every getView.
 */
package com.dradenix.index.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are {@link BaseHolder}s: a new row inflates its holder's layout and
 * keeps the holder as its tag; every row then binds its item.
 */
public abstract class BasedAdapter<T> extends BaseAdapter {

    protected final List<T> mData = new ArrayList<>();
    private final int typeCount;

    public BasedAdapter(int typeCount) {
        // The list needs at least one view type, so zero or a negative count becomes 1.
        this.typeCount = Math.max(1, typeCount);
    }

    public void setData(List<T> data) {
        // Copies the items, so later changes to the caller's list do not reach the adapter; null
        // just empties it.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    protected abstract BaseHolder getViewHolder(int viewType);

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        // A row without a holder tag is built anew, which also covers views this adapter did not
        // create.
        if (convertView == null || !(convertView.getTag() instanceof BaseHolder)) {
            int type = getItemViewType(position);
            holder = getViewHolder(type);
            // Inflated against the parent for its layout parameters but not attached; the list
            // adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getItemLayoutId(type), parent, false);
            holder.onBindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseHolder<T>) convertView.getTag();
        }
        holder.onBindData(mData.get(position), position);
        return convertView;
    }
}
