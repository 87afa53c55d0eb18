package com.dradenix.base.common;

import android.content.Context;

import androidx.annotation.StringRes;

import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;
import com.dradenix.viewcontrol.MJViewControl;

/**
 * A view control with a presenter of its own; its loading, empty and error states show as a
 * loading dialog and toasts.
 */
public abstract class MJMVPViewControl<T, P extends BasePresenter> extends MJViewControl<T> implements IMJMvpView {

    private final P mPresenter;
    private final AbsStatusViewDelegate mStatusDelegate;

    public MJMVPViewControl(Context context) {
        super(context);
        mStatusDelegate = new SingleStatusLoadingDelegate(context);
        mPresenter = instancePresenter();
    }

    protected abstract P instancePresenter();

    protected P getPresenter() {
        return mPresenter;
    }

    @Override
    public Context getMJContext() {
        return getContext();
    }

    @Override
    public void dealRequestError(MJException e) {
        mStatusDelegate.dealRequestError(e);
    }

    @Override
    public void dealResponseResult(IResult failedResult, boolean showToast) {
        if (showToast && failedResult != null) {
            ToastTool.showToast(failedResult.getDesc());
        }
    }

    @Override
    public void showLoading() {
        mStatusDelegate.showLoading();
    }

    @Override
    public void showLoading(String text) {
        mStatusDelegate.showLoading(text);
    }

    @Override
    public void showLoading(long delay) {
        mStatusDelegate.showLoading(delay);
    }

    @Override
    public void showLoading(String text, long delay) {
        mStatusDelegate.showLoading(text, delay);
    }

    @Override
    public void showLoading(@StringRes int text, long delay) {
        mStatusDelegate.showLoading(text, delay);
    }

    @Override
    public void hideLoading() {
        mStatusDelegate.hideLoading();
    }

    @Override
    public void hideLoading(ILoadingCallback callback) {
        mStatusDelegate.hideLoading(callback);
    }

    @Override
    public void showEmptyView(String text) {
        mStatusDelegate.showEmptyView(text);
    }

    @Override
    public void showEmptyView(@StringRes int text) {
        mStatusDelegate.showEmptyView(text);
    }

    @Override
    public void showErrorView(String text) {
        mStatusDelegate.showErrorView(text);
    }

    @Override
    public void showErrorView(@StringRes int text) {
        mStatusDelegate.showErrorView(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        mStatusDelegate.onDestroy();
    }
}
