package com.dradenix.mjad.third.toutiao.game

/**
 * What the mini-game SDK starts with: the Toutiao ad app id, the game SDK's id and host, and the
 * Toutiao ad slots the games show (reward video, full-screen video, banner, interstitial, loading).
 */
class TTGameSDKParams(
    private val gameSdkAppId: String?,
    private val gameSdkId: String?,
    private val gameSdkHost: String?,
    private val rewardVideoId: String? = null,
    private val fullVideoId: String? = null,
    private val expressBannerId: String? = null,
    private val expressInteractionId: String? = null,
    private val loadingNativeId: String? = null
) {
    fun getGameSdkAppId(): String? = gameSdkAppId
    fun getGameSdkId(): String? = gameSdkId
    fun getGameSdkHost(): String? = gameSdkHost
    fun getRewardVideoId(): String? = rewardVideoId
    fun getFullVideoId(): String? = fullVideoId
    fun getExpressBannerId(): String? = expressBannerId
    fun getExpressInteractionId(): String? = expressInteractionId
    fun getLoadingNativeId(): String? = loadingNativeId
}
