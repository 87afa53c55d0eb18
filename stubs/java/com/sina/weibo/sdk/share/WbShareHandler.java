// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler (not served by any registry).
// No Weibo client is reached: shareMessage keeps the message it is handed (lastMessage) and
// reports nothing back, as when the user leaves Weibo without returning.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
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
    }

    /** The message last handed to shareMessage. */
    public static WeiboMultiMessage getLastMessage() {
        return lastMessage;
    }
}
