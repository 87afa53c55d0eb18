package com.dradenix.mvpframe.delegate;

import android.content.Context;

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
    private IStatusLoad mStatusImpl;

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

    /**
     * Shows the loading state at once. Pages end it through hideLoading or by showing their
     * content on the layout itself, so a show held back for the delay would cover content that
     * arrived first.
     */
    public void showLoading(final String text, long delay) {
        showLoading(text);
    }

    public void hideLoading() {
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
    }

    public void onDestroy() {
        hideLoading();
    }
}
