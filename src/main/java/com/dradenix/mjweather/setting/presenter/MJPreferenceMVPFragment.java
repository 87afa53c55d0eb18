/*
 * Base preference fragment that creates its presenter in onCreate and implements the MVP view
 * contract by handing loading, empty and error display to a SingleStatusLoadingDelegate built on
 * the host activity. Because the delegate is also created in onCreate, the showLoading and
 * hideLoading calls must not be made before then, whereas the empty and error calls check for
 * null.
 */
package com.dradenix.mjweather.setting.presenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.dradenix.base.common.SingleStatusLoadingDelegate;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

public abstract class MJPreferenceMVPFragment<P extends BasePresenter> extends MJPreferenceFragment
    implements IMJMvpView {
    private P mPresenter;
    private AbsStatusViewDelegate mLoadingDelegate;

    /**
     * Throws IllegalStateException when instancePresenter returned null.
     */
    private void checkPresenter() {
        if (mPresenter == null) {
            throw new IllegalStateException(
                "mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    /**
     * Request errors are ignored here unless a subclass overrides this.
     */
    @Override
    public void dealRequestError(MJException e) {
    }

    /**
     * Shows the result's description as a toast only when toastFlag is true.
     */
    @Override
    public void dealResponseResult(IResult result, boolean toastFlag) {
        if (toastFlag) {
            ToastTool.showToast(result.getDesc());
        }
    }

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    @Override
    public Context getMJContext() {
        return getActivity();
    }

    protected P getPresenter() {
        return mPresenter;
    }

    @Override
    public void hideLoading() {
        mLoadingDelegate.hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created before the base onCreate runs and checked for null afterwards,
        // so a subclass returning null fails right here.
        mPresenter = instancePresenter();
        super.onCreate(savedInstanceState);
        checkPresenter();
        mLoadingDelegate = new SingleStatusLoadingDelegate(getActivity());
    }

    @Override
    public void showEmptyView(final String des) {
        if (null != mLoadingDelegate) {
            mLoadingDelegate.showEmptyView(des);
        }
    }

    @Override
    public void showErrorView(final String des) {
        if (null != mLoadingDelegate) {
            mLoadingDelegate.showErrorView(des);
        }
    }

    @Override
    public void showLoading(final String text) {
        mLoadingDelegate.showLoading(text);
    }

    @Override
    public void hideLoading(ILoadingCallback loadingCallback) {
        mLoadingDelegate.hideLoading(loadingCallback);
    }

    @Override
    public void showLoading(String loadingStr, long delayedTime) {
        mLoadingDelegate.showLoading(loadingStr, delayedTime);
    }

    protected abstract P instancePresenter();

    @Override
    public void showEmptyView(@StringRes int resId) {
        if (null != mLoadingDelegate) {
            mLoadingDelegate.showEmptyView(resId);
        }
    }

    @Override
    public void showErrorView(@StringRes int resId) {
        if (null != mLoadingDelegate) {
            mLoadingDelegate.showErrorView(resId);
        }
    }

    @Override
    public void showLoading() {
        mLoadingDelegate.showLoading();
    }

    /**
     * Both of these overloads resolve their text through getMJContext, so they need an attached
     * activity.
     */
    @Override public void showLoading(@StringRes int resId, long delayedTime) {
        showLoading(this.getMJContext().getString(resId), delayedTime);
    }

    @Override public void showLoading(long delayedTime) {
        showLoading(this.getMJContext().getString(R.string.loading), delayedTime);
    }
}
