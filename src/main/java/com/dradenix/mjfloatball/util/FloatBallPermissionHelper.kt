package com.dradenix.mjfloatball.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.provider.Settings
import com.dradenix.tool.AppDelegate

/** The two permissions the float ball needs: drawing over other apps, and usage access. */
object FloatBallPermissionHelper {

    @JvmStatic
    fun hasFloatPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppDelegate.getAppContext())
    }

    /** Usage access, which tells whether the launcher is in front. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun hasUsagePermission(): Boolean {
        val context = AppDelegate.getAppContext()
        val manager = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
        return manager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
                AppOpsManager.MODE_ALLOWED
    }
}
