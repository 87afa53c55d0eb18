package com.dradenix.mvpframe.delegate;

/**
 * Told when the loading view has gone, so work that must follow it can run.
 */
public interface ILoadingCallback {
    void onDialogDismiss();
}
