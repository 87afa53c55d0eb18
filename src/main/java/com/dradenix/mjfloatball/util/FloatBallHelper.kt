package com.dradenix.mjfloatball.util

import android.os.Build
import android.view.WindowManager
import com.dradenix.tool.DeviceTool

/** Where the float ball can run and the window type it floats in. */
object FloatBallHelper {

    /** The ball floats over other apps from Lollipop up to, but not including, Android 10. */
    @JvmStatic
    fun isSupportedVersion(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !DeviceTool.isAtLeastQ()
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun floatLayoutParamsType(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
    }
}
