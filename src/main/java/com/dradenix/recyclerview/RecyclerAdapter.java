package com.dradenix.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T: each item is inflated from getItemLayoutId, wrapped by
 * getViewHolder and bound by onBindData with its position and item.
 */
public abstract class RecyclerAdapter<T, H extends RecyclerHolder> extends RecyclerView.Adapter<H> {

    protected final List<T> mDatas = new ArrayList<>();

    public RecyclerAdapter(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /** Replaces the items and redraws the list. */
    public void setData(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @LayoutRes
    protected abstract int getItemLayoutId(int viewType);

    protected abstract H getViewHolder(View itemView, int viewType);

    protected abstract void onBindData(H holder, int realPosition, T data);

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        onBindData(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
