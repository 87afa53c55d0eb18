// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler (not served by any registry).
// shareMessage keeps the message it is handed (lastMessage) and plays the Weibo app: on the main
// looper it brings the user back to the calling activity with an answer intent, delivered to that
// activity's onNewIntent: success when the Weibo app (com.sina.weibo) is installed and the message
// checks, failure otherwise. doResultIntent reads that answer and calls the matching callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String EXTRA_CODE = "_weibo_resp_errcode";
    private static final int CODE_OK = 0;
    private static final int CODE_CANCEL = 1;
    private static final int CODE_FAIL = 2;

    private static volatile WeiboMultiMessage lastMessage;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            throw new IllegalStateException("registerApp first");
        }
        lastMessage = message;
        final Intent answer = new Intent(activity, activity.getClass())
                .putExtra(EXTRA_CODE, weiboInstalled() && message.checkArgs() ? CODE_OK : CODE_FAIL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new Instrumentation().callActivityOnNewIntent(activity, answer);
                }
            }
        });
    }

    private boolean weiboInstalled() {
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (!intent.hasExtra(EXTRA_CODE)) {
            return;
        }
        int code = intent.getIntExtra(EXTRA_CODE, CODE_FAIL);
        if (code == CODE_OK) {
            callback.onWbShareSuccess();
        } else if (code == CODE_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }

    /** The message last handed to shareMessage. */
    public static WeiboMultiMessage getLastMessage() {
        return lastMessage;
    }
}
