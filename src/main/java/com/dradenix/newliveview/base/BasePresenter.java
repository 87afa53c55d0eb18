/*
 * Holds the view callback only weakly; checkIsNull reloads mCallBack from the reference and
 * reports whether it is gone.
 */
package com.dradenix.newliveview.base;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<T extends BasePresenter.ICallback> {
    protected T mCallBack;
    private WeakReference<T> callbackRef;

    public BasePresenter(T callback) {
        callbackRef = new WeakReference<>(callback);
    }

    protected boolean checkIsNull() {
        mCallBack = callbackRef.get();
        return mCallBack == null;
    }

    public interface ICallback {
    }

}
