/*
 * Initializes the ad SDK with a fixed app configuration built from the given app ID and returns
 * its manager.
 */
package com.dradenix.mjad.third.toutiao

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dradenix.tool.AppDelegate

class TTAdSdkManager {
    companion object {

        private fun buildConfig(appId: String): TTAdConfig {
            return TTAdConfig.Builder()
                .appId(appId)
                //app 名称
                .appName("心情天气")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 5)
                .debug(false)
                .build()
        }

        /**
         * Runs the SDK init on every call with a freshly built config, and returns whatever init
         * returns, which may be null.
         */
        @JvmStatic
        fun get(appId: String): TTAdManager? {
            return TTAdSdk.init(AppDelegate.getAppContext(), buildConfig(appId))
        }
    }
}
