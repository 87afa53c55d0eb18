package com.dradenix.mjad.common.listener;

import android.view.View;

import com.dradenix.mjad.enumdata.MojiAdGoneType;

import java.lang.ref.WeakReference;

/**
 * What an ad view tells its slot once it loaded: the ad is shown, or the view went away and why.
 * It keeps the ad view weakly, so a pending answer does not hold a closed page.
 */
public abstract class AbsCommonViewVisibleListenerImpl {
    private final WeakReference<View> adViewRef;

    public AbsCommonViewVisibleListenerImpl(View adView) {
        this.adViewRef = new WeakReference<>(adView);
    }

    /** The ad view this listener answers for, or null once it is gone. */
    public View getAdView() {
        return adViewRef.get();
    }

    public abstract void onAdCommonViewVisible();

    public abstract void onAdCommonViewGone(MojiAdGoneType goneType);
}
