package com.dradenix.forum.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Base of the list adapters over one list of items: subclasses make the rows in getView from
 * mData, and may replace mData and notify.
 */
public abstract class WrapAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;

    public WrapAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Loads the picture at url into the view; an empty url leaves the view as it is. */
    protected void loadImage(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(view);
        }
    }

    /** Loads the picture at url, showing the default picture while it loads or when there is none. */
    protected void loadImage(ImageView view, String url, int defaultResId) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).placeholder(defaultResId).into(view);
        } else {
            view.setImageResource(defaultResId);
        }
    }
}
