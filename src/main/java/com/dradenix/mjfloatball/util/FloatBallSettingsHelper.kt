package com.dradenix.mjfloatball.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

/** Opens the system page where the user lets the app draw over other apps. */
object FloatBallSettingsHelper {

    /** False when no settings page answers. */
    @JvmStatic
    fun openFloatPermissionSettingsPage(activity: Activity, requestCode: Int): Boolean {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        if (activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return false
        }
        activity.startActivityForResult(intent, requestCode)
        return true
    }
}
