/*
 * Base RecyclerView adapter that keeps the context, a LayoutInflater built once from it, and an
 * optional item click listener subclasses can call.
 */
package com.dradenix.warn.alert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;


    protected OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public AbsRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
        // The inflater is created here, so subclasses can use mInflater from their own
        // constructors.
        mInflater = LayoutInflater.from(mContext);
    }

}
