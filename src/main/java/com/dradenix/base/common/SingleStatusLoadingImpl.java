package com.dradenix.base.common;

import android.content.Context;

import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.tool.ToastTool;

/**
 * The states of a screen without a status layout: loading is a loading dialog, an empty or error
 * state a toast of its text.
 */
public class SingleStatusLoadingImpl implements IStatusLoad {

    private final LoadingViewDelegate mLoading;

    public SingleStatusLoadingImpl(Context context) {
        mLoading = new LoadingViewDelegate(context);
    }

    @Override
    public void showLoading(String text) {
        mLoading.showLoading(text);
    }

    @Override
    public void dismissLoading() {
        mLoading.hideLoading();
    }

    @Override
    public void showEmptyView(String text) {
        ToastTool.showToast(text);
    }

    @Override
    public void showErrorView(String text) {
        ToastTool.showToast(text);
    }
}
