/*
 * Implements the SDK listener with final methods, each passing its arguments unchanged to the
 * matching abstract method. A subclass such as the one in LoadGDTAd supplies the four ...Mj
 * methods and cannot override the SDK methods themselves.
 */
package com.dradenix.mjad.third.gdt;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * The GDT native ad listener the app implements: each SDK callback is handed on to its ...Mj
 * method.
 */
public abstract class MJGDTNativeAdListener implements NativeAD.NativeAdListener {
    /**
     * Gets the SDK's list unchanged; LoadGDTAd treats null or empty as no ad.
     */
    public abstract void onADLoadedMj(List<NativeADDataRef> list);

    public abstract void onNoADMj(AdError error);

    public abstract void onADStatusChangedMj(NativeADDataRef ref);

    public abstract void onADErrorMj(NativeADDataRef ref, AdError error);

    @Override
    public final void onADLoaded(List<NativeADDataRef> list) {
        onADLoadedMj(list);
    }

    @Override
    public final void onNoAD(AdError error) {
        onNoADMj(error);
    }

    @Override
    public final void onADStatusChanged(NativeADDataRef ref) {
        onADStatusChangedMj(ref);
    }

    @Override
    public final void onADError(NativeADDataRef ref, AdError error) {
        onADErrorMj(ref, error);
    }
}
