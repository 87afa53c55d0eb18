package com.dradenix.mjad.base.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.DeviceTool;

import java.util.UUID;

/**
 * An ad request for one position. getAdInfo gives the request a new session id (also handed to
 * the callback), answers NONET at once without a connection, and else sends it (sendMsg).
 */
public abstract class AdRequest<C extends AdRequestCallback<?>> {
    protected Context mContext;
    protected AdCommonInterface.AdPosition mAdPosition;
    public String sessionId;

    public AdRequest(Context context, AdCommonInterface.AdPosition adPosition) {
        this.mContext = context;
        this.mAdPosition = adPosition;
    }

    public void getAdInfo(C callback) {
        sessionId = UUID.randomUUID().toString();
        if (callback != null) {
            callback.sessionId = sessionId;
        }
        if (!DeviceTool.isConnected()) {
            if (callback != null) {
                callback.onFailed(ERROR_CODE.NONET, sessionId);
            }
            return;
        }
        sendMsg(callback);
    }

    /** Sends the request and answers the callback. */
    protected abstract void sendMsg(C callback);
}
