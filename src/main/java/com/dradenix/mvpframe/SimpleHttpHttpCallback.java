package com.dradenix.mvpframe;

import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.mvpframe.delegate.ILoadingCallback;

/**
 * A request callback of a BasePresenter: a good answer goes to checkResultSuccess; a failed
 * request or an answer with a bad code hides the presenter's loading view and hands the failure to
 * its view (with a toast of the server's message when showToast is set).
 */
public abstract class SimpleHttpHttpCallback<T> extends MJHttpCallback<T> {

    private final BasePresenter mPresenter;
    private final boolean mShowToast;

    public SimpleHttpHttpCallback(BasePresenter presenter) {
        this(presenter, true);
    }

    public SimpleHttpHttpCallback(BasePresenter presenter, boolean showToast) {
        mPresenter = presenter;
        mShowToast = showToast;
    }

    protected abstract void checkResultSuccess(T result);

    @Override
    protected void onSuccess(T result) {
        checkResultSuccess(result);
    }

    @Override
    protected void onFailed(MJException e) {
        mPresenter.dealWithException(e, mShowToast);
    }

    @Override
    protected void onResponseCheckFail(final IResult result) {
        final IMJMvpView view = mPresenter.mView;
        if (view == null) {
            return;
        }
        view.hideLoading(new ILoadingCallback() {
            @Override
            public void onDialogDismiss() {
                view.dealResponseResult(result, mShowToast);
            }
        });
    }
}
