// Stand-in for the Toutiao (Pangle) ad SDK's entry, com.bytedance.sdk.openadsdk.TTAdSdk: only the
// members the app calls. Without a config (no app id) it gives no manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        return config == null ? null : new TTAdManager();
    }
}
