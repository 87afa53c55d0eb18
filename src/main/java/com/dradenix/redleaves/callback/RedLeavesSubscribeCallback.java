/*
 * Defines the view side of the subscribed spots page: its layout, a context, and switching between
 * loading, content, filled data and error.
 */
package com.dradenix.redleaves.callback;

import android.content.Context;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.redleaves.entity.RLGetSubscribeResult;

/** The view of the subscribed red leaves spots. */
public interface RedLeavesSubscribeCallback extends MJPresenter.ICallback {
    void createView();

    Context getContext();

    void showLoading();

    void hideLoading();

    void fillData(RLGetSubscribeResult result);

    void showError();
}
