package com.dradenix.tool.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its host only weakly, so pending messages don't keep it alive. Messages
 * arrive with the host, or null once it is gone.
 */
public abstract class NoLeakHandler<T> extends Handler {

    private final WeakReference<T> mHost;

    public NoLeakHandler(T host) {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        mHost = new WeakReference<>(host);
    }

    @Override
    public final void handleMessage(Message msg) {
        handleMessage(msg, mHost.get());
    }

    public abstract void handleMessage(Message msg, T host);
}
