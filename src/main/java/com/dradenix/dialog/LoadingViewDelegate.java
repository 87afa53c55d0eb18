package com.dradenix.dialog;

import android.content.Context;

import com.dradenix.dialog.control.MJDialogLoadingControl;

/**
 * A loading dialog for a screen: showLoading opens it with a message (or changes the message of
 * the open one), hideLoading closes it.
 */
public class LoadingViewDelegate {

    private final Context mContext;
    private MJDialog mDialog;

    public LoadingViewDelegate(Context context) {
        mContext = context;
    }

    public void showLoading(String message) {
        hideLoading();
        mDialog = new MJDialogLoadingControl.Builder(mContext).loadingMsg(message).build();
        mDialog.show();
    }

    public void hideLoading() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
