package com.dradenix.redleaves.callback;

import android.content.Context;

import com.dradenix.base.MJPresenter;

/** The view of the red leaves spot search. */
public interface RedLeavesSceneSearchCallback extends MJPresenter.ICallback {
    void createView();

    Context getContext();

    void showLoading();

    void hideLoading();

    void showErrorView();

    void showEmptyView();
}
