/*
 * Three Boolean queries that report developer options to callers.
 */
package com.dradenix.iapi.setting

import com.dradenix.api.IAPI

/** Developer settings. */
interface ISettingAPI : IAPI {
    fun isDevelopMod(): Boolean
    fun isShowAqiCameraAllCity(): Boolean
    fun isShowMapZoom(): Boolean
}
