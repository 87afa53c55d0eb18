package com.dradenix.mjad.base.network;

import com.dradenix.mjad.enumdata.ERROR_CODE;

/**
 * Hears how an ad request came out: onSuccess with the ads, or onFailed with why there are none.
 * sessionId names the request for the statistics once it has started. totalTime caps the whole
 * request (0 keeps the network's own timeouts).
 */
public abstract class AdRequestCallback<T> {
    public String sessionId;
    private boolean needMainThread = true;
    private boolean background;
    private long totalTime;

    public abstract void onSuccess(T data, String sessionId);

    public abstract void onFailed(ERROR_CODE errorCode, String sessionId);

    public void setNeedMainThread(boolean needMainThread) {
        this.needMainThread = needMainThread;
    }

    public boolean isNeedMainThread() {
        return needMainThread;
    }

    /** A request made while the app is in the background (a splash on coming back). */
    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
