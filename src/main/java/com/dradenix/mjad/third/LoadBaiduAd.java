/*
 * The builder collects the session id and the callback. build makes the loader, and loadAd reports
 * a failure at once on the calling thread, with nothing fetched.
 */
package com.dradenix.mjad.third;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;

/**
 * Loads a Baidu ad into an ad record. This build carries no Baidu SDK, so every load answers
 * NODATA.
 */
public class LoadBaiduAd {
    /**
     * Handed back in the failure, so the caller can tell which request ended.
     */
    private final String sessionId;
    private final ISDKRequestCallBack callBack;

    private LoadBaiduAd(Builder builder) {
        this.sessionId = builder.sessionId;
        this.callBack = builder.callBack;
    }

    public void loadAd() {
        // Without a callback, the load ends with no report at all.
        if (callBack != null) {
            callBack.onFailed(ERROR_CODE.NODATA, sessionId);
        }
    }

    /**
     * Setters return the builder so calls can chain. Values not set stay null, so a loader built
     * without setISDKRequestCallBack reports nothing.
     */
    public static class Builder {
        private String sessionId;
        private ISDKRequestCallBack callBack;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setAdCommon(AdCommon adCommon) {
            return this;
        }

        public Builder setISDKRequestCallBack(ISDKRequestCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setSupportHttps(boolean supportHttps) {
            return this;
        }

        /**
         * Each build makes a new loader from the values set so far.
         */
        public LoadBaiduAd build() {
            return new LoadBaiduAd(this);
        }
    }
}
