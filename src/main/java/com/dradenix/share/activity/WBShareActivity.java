/*
 * Keeps one WbShareHandler per launch in a field, because the handler that sent the message is
 * also the one that decodes Weibo's reply intent; registerApp runs before any send.
 */
package com.dradenix.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.api.APIManager;
import com.dradenix.share.IAPIShare;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.presenter.WBSharePresenter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Hands a share (extra shareContent) to Weibo's share handler. The message is built off the main
 * thread, since making it shortens the link through a request. Weibo's answer comes back through
 * onNewIntent and is passed on to IAPIShare (success, cancel or error); then the activity finishes.
 */
public class WBShareActivity extends Activity implements WbShareCallback {
    private WbShareHandler shareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ShareRealContent content = (ShareRealContent) getIntent().getSerializableExtra("shareContent");
        // No content, or a recreation after the share already started, ends the activity without
        // sharing or reporting anything.
        if (content == null || savedInstanceState != null) {
            finish();
            return;
        }
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage message = null;
                try {
                    // Any exception while building leaves message null, which is then reported as
                    // a failure instead of being sent.
                    message = new WBSharePresenter().createShareObject(content);
                } catch (Exception e) {
                    MJLogger.e("WBShareActivity", e);
                }
                final WeiboMultiMessage built = message;
                // The handler and the failure callback touch the activity, so both run back on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (built == null) {
                            onWbShareFail();
                        } else {
                            shareHandler.shareMessage(built, false);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns to this activity with a new intent; doResultIntent reads it and calls one
        // of the three callbacks below on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        IAPIShare share = APIManager.get(IAPIShare.class);
        if (share != null) {
            share.onShareSuccess();
        }
        finish();
    }

    @Override
    public void onWbShareCancel() {
        IAPIShare share = APIManager.get(IAPIShare.class);
        if (share != null) {
            share.onShareCancel();
        }
        finish();
    }

    /**
     * Also reached from the build step when no message could be made.
     */
    @Override
    public void onWbShareFail() {
        IAPIShare share = APIManager.get(IAPIShare.class);
        if (share != null) {
            share.onShareError();
        }
        finish();
    }
}
