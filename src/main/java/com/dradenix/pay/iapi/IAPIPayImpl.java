/*
 * Holds a payment's listener, goods id and order id, and turns an IAPIPay.Result into the matching
 * listener call.
 */
package com.dradenix.pay.iapi;

import com.dradenix.pay.MJPayListener;

import java.lang.ref.WeakReference;

/**
 * Passes a payment's outcome to its listener, with the goods and order it was for.
 */
public class IAPIPayImpl implements IAPIPay {
    /**
     * Held weakly, so this object does not keep the listener alive.
     */
    private final WeakReference<MJPayListener> listenerRef;
    private final String goodId;
    private final String orderId;

    public IAPIPayImpl(WeakReference<MJPayListener> listenerRef, String goodId, String orderId) {
        this.listenerRef = listenerRef;
        this.goodId = goodId;
        this.orderId = orderId;
    }

    @Override
    public void doPayResult(Result result) {
        // If the listener has been collected or no result came, the outcome is dropped without a
        // call.
        MJPayListener listener = listenerRef.get();
        if (listener == null || result == null) {
            return;
        }
        // Any state other than SUCCESS or CANCEL, unknown values included, is reported through
        // onFailed.
        switch (result.state) {
            case Result.SUCCESS:
                listener.onSuccess(result.type, result.status, goodId, orderId);
                break;
            case Result.CANCEL:
                listener.onCancel(result.type, result.status, goodId, orderId);
                break;
            default:
                listener.onFailed(result.type, result.status, goodId, orderId);
                break;
        }
    }
}
