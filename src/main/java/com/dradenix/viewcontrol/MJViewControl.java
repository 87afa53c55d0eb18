package com.dradenix.viewcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * Builds one part of a screen from a layout and binds data of type T to it.
 * createView inflates getResLayoutId() once and hands the view to onCreatedView; fillData keeps
 * the data and binds it with onBindViewData, or calls onBindDataNull for null data.
 */
public abstract class MJViewControl<T> implements IViewControl {

    protected Context mContext;
    private LayoutInflater mInflater;
    private View mView;
    private T mData;
    private Bitmap mShareBitmap;

    public MJViewControl(Context context) {
        mContext = context;
    }

    @LayoutRes
    protected abstract int getResLayoutId();

    protected abstract void onCreatedView(View view);

    protected abstract void onBindViewData(T data);

    /** Called by fillData when there is no data; the view stays as it is. */
    protected void onBindDataNull() {
    }

    /** Shows the view for data and returns true, or hides it and returns false when there is none. */
    protected boolean updateViewStatusByData(T data) {
        if (data == null) {
            hideView();
            return false;
        }
        showView();
        return true;
    }

    /** Layout params given to the new view, or null to keep those the layout gives it. */
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        return null;
    }

    /** Makes the view of this control; the layout is inflated without a parent. */
    protected View inflateView() {
        return getInflater().inflate(getResLayoutId(), null);
    }

    /** Creates the view once and returns it; later calls return the same view. */
    public View createView() {
        if (mView == null) {
            View view = inflateView();
            ViewGroup.LayoutParams params = onGenerateLayoutParams(view);
            if (params != null) {
                view.setLayoutParams(params);
            }
            mView = view;
            onCreatedView(view);
        }
        return mView;
    }

    /** Keeps the data and binds it to the view, creating the view first if needed. */
    public void fillData(T data) {
        mData = data;
        if (mView == null) {
            createView();
        }
        if (data == null) {
            onBindDataNull();
        } else {
            onBindViewData(data);
        }
    }

    public T getData() {
        return mData;
    }

    public View getView() {
        return mView;
    }

    public void showView() {
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    public void hideView() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public String getString(@StringRes int resId) {
        return mContext.getString(resId);
    }

    public String getString(@StringRes int resId, Object... args) {
        return mContext.getString(resId, args);
    }

    public LayoutInflater getInflater() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        return mInflater;
    }

    /** Draws the laid-out view into a bitmap for sharing; null while the view has no size. */
    public Bitmap getShareBitmap() {
        destroyShareBitmap();
        if (mView == null || mView.getWidth() <= 0 || mView.getHeight() <= 0) {
            return null;
        }
        mShareBitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(mShareBitmap));
        return mShareBitmap;
    }

    /** Frees the bitmap made by getShareBitmap. */
    public void destroyShareBitmap() {
        if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
            mShareBitmap.recycle();
        }
        mShareBitmap = null;
    }

    @Override
    public void onDestroy() {
        destroyShareBitmap();
    }
}
