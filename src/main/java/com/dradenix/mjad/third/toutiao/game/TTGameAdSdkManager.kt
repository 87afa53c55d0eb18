/*
 * Initializes the ad SDK and then the game SDK from one parameter object. The ad SDK init always
 * runs first, with a config that is null when no app ID is given. The game SDK is set up only when
 * both its ID and host are present, and its ad slot IDs are copied into a TTInfo that is attached
 * to the app info before init.
 */
package com.dradenix.mjad.third.toutiao.game

import android.app.Application
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cmcm.cmgame.CmGameSdk
import com.cmcm.cmgame.gamedata.CmGameAppInfo
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger

class TTGameAdSdkManager {
    companion object {
        /**
         * Returns null for a null or empty app ID, since TextUtils.isEmpty treats both as empty;
         * otherwise returns a config with multi-process support off.
         */
        private fun buildConfig(appId: String?): TTAdConfig? {
            //可以为空
            return if (TextUtils.isEmpty(appId)) {
                null
            } else {
                TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false)
                        //app 名称
                        .appName("心情天气")
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(false)
                        //允许直接下载的网络状态集合
                        .directDownloadNetworkType(4, 5)
                        .debug(false)
                        .supportMultiProcess(false)
                        .build()
            }
        }


        @JvmStatic
        fun initGameSdk(params: TTGameSDKParams) {
            TTAdSdk.init(AppDelegate.getAppContext(), buildConfig(params.getGameSdkAppId()))
            // A missing game ID or host logs and returns, leaving only the ad SDK initialized.
            if (TextUtils.isEmpty(params.getGameSdkId()) || TextUtils.isEmpty(params.getGameSdkHost())) {
                MJLogger.d(TAG, "游戏sdk初始化失败 gameSdkId或者appHost为空")
                return
            }
            val gameAppInfo = CmGameAppInfo()
            // The empty check above makes these non-null, provided the getters return the same
            // value on each call.
            gameAppInfo.appId = params.getGameSdkId()!!
            gameAppInfo.appHost = params.getGameSdkHost()!!
            gameAppInfo.setQuitGameConfirmFlag(true)

            val ttInfo = CmGameAppInfo.TTInfo()
            ttInfo.rewardVideoId = params.getRewardVideoId() // 激励视频代码位ID
            ttInfo.fullVideoId = params.getFullVideoId() // 全屏视频代码位ID
            ttInfo.expressBannerId = params.getExpressBannerId() // 横幅代码位ID
            ttInfo.expressInteractionId = params.getExpressInteractionId() // 插屏代码位ID
            ttInfo.loadingNativeId = params.getLoadingNativeId() // 加载页原生广告代码位ID
            gameAppInfo.setTtInfo(ttInfo)
            CmGameSdk.initCmGameSdk(AppDelegate.getAppContext().applicationContext as Application, gameAppInfo, GameSdkInitCallback(), false)
            MJLogger.d(TAG, "current sdk version:" + CmGameSdk.getVersion())
        }


        private const val TAG = "TT_GAME"
    }
}
