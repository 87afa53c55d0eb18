/*
 * Adapts the GDT SDK's SplashADListener so that subclasses implement only the ...Mj methods. Each
 * SDK callback is final and forwards its argument unchanged.
 */
package com.dradenix.mjad.splash.view;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * The GDT splash listener the app implements: each SDK callback is handed on to its ...Mj method.
 */
public abstract class MJGDTSplashAdListener implements SplashADListener {
    public abstract void onADDismissedMj();

    public abstract void onNoADMj(AdError error);

    public abstract void onADPresentMj();

    public abstract void onADClickedMj();

    public abstract void onADTickMj(long millisUntilFinished);

    public abstract void onADExposureMj();

    /**
     * The SDK methods are final, so a subclass cannot override them and bypass the ...Mj method.
     */
    @Override
    public final void onADDismissed() {
        onADDismissedMj();
    }

    @Override
    public final void onNoAD(AdError error) {
        onNoADMj(error);
    }

    @Override
    public final void onADPresent() {
        onADPresentMj();
    }

    @Override
    public final void onADClicked() {
        onADClickedMj();
    }

    @Override
    public final void onADTick(long millisUntilFinished) {
        onADTickMj(millisUntilFinished);
    }

    @Override
    public final void onADExposure() {
        onADExposureMj();
    }
}
