// Stand-in for the Toutiao (Pangle) ad SDK's manager, com.bytedance.sdk.openadsdk.TTAdManager:
// only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
