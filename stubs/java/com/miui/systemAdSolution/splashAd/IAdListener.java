// Stand-in for the Xiaomi system splash ad service's listener,
// com.miui.systemAdSolution.splashAd.IAdListener (an AIDL interface): only the members the app
// uses.
package com.miui.systemAdSolution.splashAd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAdListener extends IInterface {
    void onAdLoaded();

    void onAdError();

    abstract class Stub extends Binder implements IAdListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
