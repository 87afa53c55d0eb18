// Stand-in for the GDT (Tencent) ad SDK's splash ad, com.qq.e.ads.splash.SplashAD: only the
// members the app calls. It never fills: fetchAndShowIn answers onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.NoFill;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        NoFill.post(() -> listener.onNoAD(NoFill.error()));
    }
}
