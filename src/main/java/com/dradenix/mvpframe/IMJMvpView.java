package com.dradenix.mvpframe;

import android.content.Context;

import androidx.annotation.StringRes;

import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;

/**
 * The view a BasePresenter reports to: its context, the loading, empty and error states, and the
 * failures of its requests.
 */
public interface IMJMvpView {

    Context getMJContext();

    void dealRequestError(MJException e);

    void dealResponseResult(IResult failedResult, boolean showToast);

    void showLoading();

    void showLoading(String text);

    void showLoading(long delay);

    void showLoading(String text, long delay);

    void showLoading(@StringRes int text, long delay);

    void hideLoading();

    void hideLoading(ILoadingCallback callback);

    void showEmptyView(String text);

    void showEmptyView(@StringRes int text);

    void showErrorView(String text);

    void showErrorView(@StringRes int text);
}
