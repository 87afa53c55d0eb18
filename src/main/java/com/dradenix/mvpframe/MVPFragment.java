/*
 * Fragment counterpart of MVPActivity. It holds a presenter built in onAttach and a status-view
 * delegate built in onCreate, and forwards every IMJMvpView call to that delegate when one exists.
 * Only onAttach and onCreate are overridden; this class does not call the presenter's lifecycle
 * hooks. Subclasses that need them must forward them. getMJContext returns the host activity,
 * which BasePresenter.getContext uses.
 */
package com.dradenix.mvpframe;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.dradenix.base.MJFragment;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;

public abstract class MVPFragment<P extends BasePresenter> extends MJFragment implements IMJMvpView {
    /**
     * Protected, unlike the activity's field, so subclasses can reach the presenter without going
     * through getPresenter.
     */
    protected P mPresenter;
    private AbsStatusViewDelegate loadingDelegate;

    @Override
    public void dealRequestError(MJException e) {
        if (loadingDelegate != null) {
            loadingDelegate.dealRequestError(e);
        }
    }

    @Override
    public void dealResponseResult(IResult failedResult, boolean showToast) {
        if (showToast) {
            ToastTool.showToast(failedResult.getDesc());
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDelegate != null) {
            loadingDelegate.hideLoading();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Built before super.onAttach but checked only after it. A null presenter therefore still
        // lets super.onAttach finish before the IllegalStateException is thrown.
        mPresenter = instancePresenter();
        super.onAttach(context);
        checkPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Between onAttach and this line the delegate is still null, so any status-view call the
        // presenter makes that early does nothing.
        loadingDelegate = instanceLoadingViewDelegate();
    }

    /**
     * a simple method to get some Context from MJMVPActivity. if you want to override the method just do you want.
     *
     * @return Context which can be any Context.
     */
    @Override
    public Context getMJContext() {
        // getActivity returns null while the fragment is not attached, so BasePresenter.getContext
        // can return null before onAttach or after detach.
        return getActivity();
    }

    protected abstract P instancePresenter();

    protected abstract AbsStatusViewDelegate instanceLoadingViewDelegate();

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * Empty,Error,Loading View Control
     **/
    /** begin**/

    protected AbsStatusViewDelegate getLoadingDelegate() {
        return loadingDelegate;
    }


    @Override
    public void showEmptyView(String text) {
        if (loadingDelegate != null) {
            loadingDelegate.showEmptyView(text);
        }
    }

    @Override
    public void showErrorView(String text) {
        if (loadingDelegate != null) {
            loadingDelegate.showErrorView(text);
        }
    }

    @Override
    public void showLoading(String text) {
        if (loadingDelegate != null) {
            loadingDelegate.showLoading(text);
        }
    }

    @Override
    public void hideLoading(ILoadingCallback loadingCallback) {
        if (loadingDelegate != null) {
            loadingDelegate.hideLoading(loadingCallback);
        }
    }

    @Override
    public void showEmptyView(@StringRes int text) {
        if (loadingDelegate != null) {
            loadingDelegate.showEmptyView(text);
        }
    }

    @Override
    public void showErrorView(@StringRes int text) {
        if (loadingDelegate != null) {
            loadingDelegate.showErrorView(text);
        }
    }

    @Override
    public void showLoading(String text, long delay) {
        if (loadingDelegate != null) {
            loadingDelegate.showLoading(text, delay);
        }
    }

    @Override
    public void showLoading() {
        if (loadingDelegate != null) {
            loadingDelegate.showLoading();
        }
    }

    @Override
    public void showLoading(@StringRes int text, long delay) {
        if (loadingDelegate != null) {
            loadingDelegate.showLoading(text, delay);
        }
    }

    @Override
    public void showLoading(long delay) {
        // Hands the delay straight to the delegate, whereas MVPActivity first resolves
        // R.string.loading and calls the text-and-delay overload.
        if (loadingDelegate != null) {
            loadingDelegate.showLoading(delay);
        }
    }

    /*end*/

    private void checkPresenter() {
        // Thrown from onAttach, after super.onAttach has already run.
        if (mPresenter == null) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }


}
