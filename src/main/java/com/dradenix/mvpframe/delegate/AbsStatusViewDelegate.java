package com.dradenix.mvpframe.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;

import com.dradenix.requestcore.MJException;
import com.dradenix.widget.R;

/**
 * Shows a page's loading, empty and error states through an IStatusLoad (instanceStatusImpl, or
 * one attached later). A delayed showLoading only shows if nothing hid it before the delay ran
 * out; a failed request shows the error state.
 */
public abstract class AbsStatusViewDelegate {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IStatusLoad mStatusImpl;
    private Runnable mPendingLoading;

    public AbsStatusViewDelegate(Context context) {
        mContext = context;
    }

    /** The status display used when none is attached. */
    protected abstract IStatusLoad instanceStatusImpl();

    public void attachStatusImpl(IStatusLoad statusImpl) {
        mStatusImpl = statusImpl;
    }

    private IStatusLoad impl() {
        if (mStatusImpl == null) {
            mStatusImpl = instanceStatusImpl();
        }
        return mStatusImpl;
    }

    protected Context getContext() {
        return mContext;
    }

    public void showLoading() {
        showLoading(mContext.getString(R.string.loading));
    }

    public void showLoading(String text) {
        cancelPendingLoading();
        IStatusLoad impl = impl();
        if (impl != null) {
            impl.showLoading(text);
        }
    }

    public void showLoading(long delay) {
        showLoading(mContext.getString(R.string.loading), delay);
    }

    public void showLoading(@StringRes int text, long delay) {
        showLoading(mContext.getString(text), delay);
    }

    /** Shows the loading state after the delay, unless it is hidden before. */
    public void showLoading(final String text, long delay) {
        cancelPendingLoading();
        if (delay <= 0) {
            showLoading(text);
            return;
        }
        mPendingLoading = () -> {
            mPendingLoading = null;
            showLoading(text);
        };
        mHandler.postDelayed(mPendingLoading, delay);
    }

    /** Drops a delayed loading that has not shown yet, as when the page shows its content. */
    public void cancelPendingLoading() {
        if (mPendingLoading != null) {
            mHandler.removeCallbacks(mPendingLoading);
            mPendingLoading = null;
        }
    }

    public void hideLoading() {
        cancelPendingLoading();
        IStatusLoad impl = impl();
        if (impl != null) {
            impl.dismissLoading();
        }
    }

    /** Hides the loading state, then tells the callback. */
    public void hideLoading(ILoadingCallback callback) {
        hideLoading();
        if (callback != null) {
            callback.onDialogDismiss();
        }
    }

    public void showEmptyView(String text) {
        hideLoading();
        IStatusLoad impl = impl();
        if (impl != null) {
            impl.showEmptyView(text);
        }
    }

    public void showEmptyView(@StringRes int text) {
        showEmptyView(mContext.getString(text));
    }

    public void showErrorView(String text) {
        hideLoading();
        IStatusLoad impl = impl();
        if (impl != null) {
            impl.showErrorView(text);
        }
    }

    public void showErrorView(@StringRes int text) {
        showErrorView(mContext.getString(text));
    }

    /** A failed request: the error state with the failure's message, or a network error. */
    public void dealRequestError(MJException e) {
        String message = e == null ? null : e.getMessage();
        showErrorView(message == null || message.isEmpty() ? mContext.getString(R.string.network_exception) : message);
    }

    public void onStop() {
        cancelPendingLoading();
    }

    public void onDestroy() {
        cancelPendingLoading();
        hideLoading();
    }
}
