/*
 * Process-wide holder of UI and ad-request flags shared between screens; only the tab ad-request
 * flag is private and reached through synchronized methods, while the other flags are plain public
 * properties.
 */
package com.dradenix.mjad.tab

import com.dradenix.tool.log.MJLogger

object TabAdRequestManager {

    private var tabAdRequest = false
    var isTableScreenOnShow = false
    /**
     * Set to the current epoch milliseconds when this object is first accessed, and changes only
     * if reassigned.
     */
    var splashStartTime: Long = System.currentTimeMillis()
    var isShowQuickAddAreaDialog = false
    var isShowEveryDayEventDialog = false
    var isShowNotifyDialog = false
    var isShowLocationWifiClosed = false
    var isShowLocationClosed = false
    var isShowNoLocationPerm = false
    var isShowPermissionSettingDialog = false
    var isShowProcessPermission = false
    var isFromAdBlockingLandPage = false
    var isShowLiveViewPhotoAnimation = false
    //是否正在展示城市tips分享详情
    var isShowCityTipsShareDialog = false

    /**
     * Locks on this object, as the setter does, so a read never interleaves with an update.
     */
    @Synchronized
    fun isTabAdRequest(): Boolean {
        MJLogger.i(TAG, "isTabAdRequest isRequest:$tabAdRequest")
        return tabAdRequest
    }

    @Synchronized
    fun updateTabAdRequestStatus(isRequest: Boolean) {
        MJLogger.i(TAG, "updateTabAdRequestStatus isRequest:$isRequest")
        tabAdRequest = isRequest
    }

    const val TAG = "AdTabRequest"
}
