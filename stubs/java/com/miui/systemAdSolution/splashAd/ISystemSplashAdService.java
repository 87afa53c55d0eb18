// Stand-in for the Xiaomi system splash ad service, com.miui.systemAdSolution.splashAd
// .ISystemSplashAdService (an AIDL interface): only the members the app calls. No such service
// runs here: asInterface finds none in any binder, and a request is never accepted.
package com.miui.systemAdSolution.splashAd;

import android.os.IBinder;
import android.os.IInterface;

public interface ISystemSplashAdService extends IInterface {
    boolean requestSplashAd(String packageName, IAdListener listener);

    abstract class Stub {
        private Stub() {
        }

        public static ISystemSplashAdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.miui.systemAdSolution.splashAd.ISystemSplashAdService");
            return local instanceof ISystemSplashAdService ? (ISystemSplashAdService) local : null;
        }
    }
}
