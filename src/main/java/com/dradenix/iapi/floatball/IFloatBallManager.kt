/*
 * Declares the float ball's controls: permission and version checks, a show flag, several ways to
 * show it, hiding, and a saved guide time.
 */
package com.dradenix.iapi.floatball

import android.app.Activity
import com.dradenix.api.IAPI

/** Shows and hides the float ball over other apps. */
interface IFloatBallManager : IAPI {
    val floatBallShowON: Boolean
    fun canDrawOverlays(): Boolean
    fun hasFloatBallShown(): Boolean
    fun hasUsagePermission(): Boolean
    fun hide()
    fun isSupportedVersion(): Boolean
    fun requestShowOnlyLauncher()
    fun saveFloatBallGuideTime(time: Long)
    fun show(context: Activity)
    fun showIfAvailable(autoHide: Boolean = false)
    fun showWithPermissionRequest()
}
