package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;

/**
 * One row kind of the member home and member tab lists: makes its holder, binds the data last set,
 * and knows the page source (30 for the member tab) that statistics report.
 */
public abstract class AbsHomePresenter<C extends MJPresenter.ICallback, D> extends MJPresenter<C> {
    protected final Context mContext;
    protected final LayoutInflater mLayoutInflater;
    protected final int mSource;
    protected D mData;

    public AbsHomePresenter(Context context, C callback, int source) {
        super(callback);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSource = source;
    }

    public void setData(D data) {
        mData = data;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder);
}
