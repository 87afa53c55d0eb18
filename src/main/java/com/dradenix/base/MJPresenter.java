package com.dradenix.base;

/**
 * Base presenter: holds the view callback it reports to, and follows its host's lifecycle through
 * the on* methods the host calls.
 */
public class MJPresenter<T extends MJPresenter.ICallback> {

    protected T mCallback;

    public MJPresenter(T callback) {
        mCallback = callback;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Marker of the views a presenter reports to. */
    public interface ICallback {
    }
}
