/*
 * Base activity that owns one presenter and one status-view delegate and ties both to the activity
 * lifecycle. The presenter is created and checked before super.onCreate; the delegate is created
 * after it. Each lifecycle callback runs super first, then the presenter's matching hook, and
 * onStop and onDestroy also reach the delegate. The IMJMvpView methods forward to the delegate and
 * do nothing when instanceLoadingViewDelegate returned null. dealResponseResult shows a failed
 * result's description as a toast only when showToast is true.
 */
package com.dradenix.mvpframe;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.StringRes;

import com.dradenix.base.MJActivity;
import com.dradenix.base.R;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

/**
 * the base Activity for the Model-View-Presenter structure.
 *
 * 1,extend this Activity,just like Activity or FragmentActivity or AppCompatActivity.
 * 2,need to implement instancePresenter method and at the same time ,the Presenter can not be null.
 * 3,implement IMJMvpView to deal with common request, and implement the loading method you need.
 * 4,the loading, empty and error views are handled by the delegate from instanceLoadingViewDelegate, override the methods to change that.
 *
 */

public abstract class MVPActivity<P extends BasePresenter> extends MJActivity implements IMJMvpView {
    private P mPresenter;
    private AbsStatusViewDelegate loadingDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, so it already exists during the parent's
        // onCreate. For the same reason instancePresenter cannot rely on anything that
        // super.onCreate sets up.
        mPresenter = instancePresenter();
        checkPresenter();
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and allowed to be null. While it is null, every loading,
        // empty and error method below does nothing.
        loadingDelegate = instanceLoadingViewDelegate();
        // Called last, so the presenter's onCreate can already use the loading methods when a
        // delegate exists.
        mPresenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
        // The delegate is stopped after the presenter, so the presenter's onStop can still hide or
        // show loading through it.
        if (loadingDelegate != null) {
            loadingDelegate.onStop();
        }
        MJLogger.d("MJMVPActivity", "onStop");
    }

    @Override
    protected void onDestroy() {
        // Unlike onCreate, super runs before the presenter and delegate are torn down.
        super.onDestroy();
        mPresenter.onDestroy();
        if (loadingDelegate != null) {
            loadingDelegate.onDestroy();
        }
        MJLogger.d("MJMVPActivity", "onDestroy");
    }

    protected abstract AbsStatusViewDelegate instanceLoadingViewDelegate();

    protected AbsStatusViewDelegate getLoadingDelegate() {
        return loadingDelegate;
    }

    /**
     * a simple method to get some Context from MJMVPActivity.
     *
     * @return Context which can be any Context.
     */
    @Override
    public Context getMJContext() {
        return this;
    }

    /**
     * Reached from BasePresenter.dealWithException after the loading view is hidden. An override
     * must call super, or the delegate never sees the error.
     */
    @CallSuper
    @Override
    public void dealRequestError(MJException e) {
        if (loadingDelegate != null) {
            loadingDelegate.dealRequestError(e);
        }
    }

    @CallSuper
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
    public void hideLoading(ILoadingCallback dialogCallback) {
        if (loadingDelegate != null) {
            loadingDelegate.hideLoading(dialogCallback);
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
        // Resolves the default loading string and goes through showLoading(String, long), so a
        // null delegate still makes this a no-op.
        showLoading(getMJContext().getString(R.string.loading), delay);
    }

    protected abstract P instancePresenter();

    protected P getPresenter() {
        return mPresenter;
    }

    /**
     * An IllegalStateException here aborts onCreate before super.onCreate runs.
     */
    private void checkPresenter() {
        if (mPresenter == null) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }


}
