/*
 * Base activity for the feed screens that fixes the setup order in onCreate and offers a loading
 * dialog that appears only after a delay. The dialog is scheduled on a main-looper Handler, so
 * work that ends with dismissLoadDialog before the delay passes never shows it. onDestroy cancels
 * both a pending dialog and a shown one.
 */
package com.dradenix.mjweather.feed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.titlebar.MJTitleBar;

/**
 * Base of the feed screens: onCreate runs initWindow (which sets the content), initView,
 * initEvent and initData in that order; the title bar's back goes through onBackBtnClick.
 */
public abstract class FeedBaseFragmentActivity extends MJActivity {

    /**
     * Bound to the main looper, so the delayed runnable builds and shows the dialog on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MJDialog mLoadDialog;
    private Runnable mShowLoadDialog;

    protected abstract void initWindow();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWindow sets the content, so it must run before initView and before the title bar is
        // looked up.
        initWindow();
        initView();
        View titleBar = findViewById(R.id.rl_title_bar);
        // The instanceof test is also false for null, so a screen without this bar simply skips
        // the back hookup.
        if (titleBar instanceof MJTitleBar) {
            ((MJTitleBar) titleBar).setOnClickBackListener(v -> onBackBtnClick());
        }
        initEvent();
        initData();
    }

    protected void onBackBtnClick() {
        finish();
    }

    /** Lets the content reach under a translucent status bar. */
    protected void setStatusTranslucent(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Shows a loading dialog with the message once delay ms have passed without dismissLoadDialog. */
    protected void showLoadDialog(final String message, long delay) {
        // Cancels any earlier pending or shown dialog first, so at most one exists at a time.
        dismissLoadDialog();
        mShowLoadDialog = () -> {
            // If the activity is finishing when the delay ends, no dialog is built.
            if (isFinishing()) {
                return;
            }
            mLoadDialog = new MJDialogLoadingControl.Builder(this).loadingMsg(message).build();
            mLoadDialog.show();
        };
        mHandler.postDelayed(mShowLoadDialog, delay);
    }

    protected void dismissLoadDialog() {
        if (mShowLoadDialog != null) {
            mHandler.removeCallbacks(mShowLoadDialog);
            mShowLoadDialog = null;
        }
        if (mLoadDialog != null) {
            if (mLoadDialog.isShowing()) {
                mLoadDialog.dismiss();
            }
            mLoadDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so that no dialog is left attached to the closing window.
        dismissLoadDialog();
        super.onDestroy();
    }
}
