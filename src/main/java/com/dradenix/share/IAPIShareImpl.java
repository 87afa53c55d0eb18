/*
 * Each callback logs the channel and origin of the share, then reads the listener through the weak
 * reference and calls the matching method with the channel. If the listener has already been
 * collected, the result is only logged.
 */
package com.dradenix.share;

import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;

/**
 * Passes a channel's result to the share's listener, if it is still there.
 */
public class IAPIShareImpl implements IAPIShare {
    /**
     * Held weakly so that a pending share result does not keep the listener, or whatever holds it,
     * in memory.
     */
    private final WeakReference<ShareListener> listenerRef;
    private final ShareChannelType channelType;
    private final ShareFromType fromType;

    public IAPIShareImpl(WeakReference<ShareListener> listenerRef, ShareChannelType channelType, ShareFromType fromType) {
        this.listenerRef = listenerRef;
        this.channelType = channelType;
        this.fromType = fromType;
    }

    @Override
    public void onShareSuccess() {
        MJLogger.i("IAPIShareImpl", "share success " + channelType + " from " + fromType);
        // Read once into a local so the null check and the call use the same object even if
        // collection happens in between.
        ShareListener listener = listenerRef.get();
        if (listener != null) {
            listener.onSuccess(channelType);
        }
    }

    @Override
    public void onShareCancel() {
        MJLogger.i("IAPIShareImpl", "share cancel " + channelType + " from " + fromType);
        ShareListener listener = listenerRef.get();
        if (listener != null) {
            listener.onCancel(channelType);
        }
    }

    @Override
    public void onShareError() {
        MJLogger.i("IAPIShareImpl", "share error " + channelType + " from " + fromType);
        ShareListener listener = listenerRef.get();
        if (listener != null) {
            listener.onError(channelType);
        }
    }
}
