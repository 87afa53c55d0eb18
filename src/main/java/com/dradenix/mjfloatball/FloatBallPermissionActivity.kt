/*
 * Guides the user through granting the overlay permission and usage access, one system settings
 * screen at a time. The caller picks the first screen with the type extra: overlay settings open
 * with request code 111 and usage-access settings with 112. On API 23 and up, the activity watches
 * both app-ops for its own package while it lives. When overlay is granted, it shows the float
 * ball and moves on to usage access once. The 112 result removes the on-screen guide, shows the
 * ball if available and finishes.
 */
package com.dradenix.mjfloatball

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.RequiresApi
import com.dradenix.base.MJActivity
import com.dradenix.bus.Bus
import com.dradenix.mjfloatball.data.FloatBallGuideRemoveEvent
import com.dradenix.mjfloatball.util.FloatBallSettingsHelper
import com.dradenix.mjfloatball.view.FloatBallUsageGuideView
import com.dradenix.router.annotation.Router
import com.dradenix.tool.log.MJLogger

/**
 * @title 权限跳转/权限变化拦截Activity
 * @description 权限跳转/权限变化拦截Activity
 */
@Router(path = "floatBall/permission")
class FloatBallPermissionActivity : MJActivity() {
    companion object {
        /**
         * Intent extra that picks the settings screen; a missing extra reads as 0, and any value
         * other than 1 or 2 finishes at once.
         */
        const val KEY_TYPE = "type"
        const val TYPE_MANAGE_OVERLAY_PERMISSION = 1
        const val TYPE_USAGE_ACCESS_SETTINGS = 2
    }

    /**
     * Set when the overlay grant moves on to usage-access settings, so repeated callbacks return
     * early and the 111 result does not open usage settings a second time.
     */
    private var usageSettingsRequested = false

    /**
     * Null at API 19 and below, which turns watching into a no-op there.
     */
    private val mAppOpsManager: AppOpsManager? by lazy {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        } else {
            null
        }
    }

    /**
     * One listener instance is used for both start and stop, so stopWatchingMode removes both
     * watches.
     */
    private val mAppOpsChangeListener: AppOpsManager.OnOpChangedListener? by lazy {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            AppOpsManager.OnOpChangedListener { op, packageName ->
                this@FloatBallPermissionActivity.onAppOpsChange(op, packageName)
            }
        } else {
            null
        }
    }

    private val mFloatBallUsageGuideView: FloatBallUsageGuideView by lazy {
        FloatBallUsageGuideView(this)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun openOverlayPermissionSettings() {
        // A thrown exception or a null result counts as false; with nothing opened, the activity
        // finishes.
        val success = runCatching {
            FloatBallSettingsHelper.openFloatPermissionSettingsPage(this@FloatBallPermissionActivity, 111)
        }.getOrNull() ?: false
        if (!success) {
            MJLogger.e("FloatBallPermissionActivity",
                    "Open Settings.ACTION_MANAGE_OVERLAY_PERMISSION failed.")
            finish()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun openUsageAccessSettings() {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // Opens the settings screen only if some activity resolves the intent; if none does, or
        // the query throws, the activity finishes.
        val info = runCatching { packageManager?.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) }
                .getOrNull()
        if (info == null) {
            finish()
            return
        }

        runCatching {
            startActivityForResult(intent, 112)
            // The guide is shown only after the launch returns without throwing; the 112 result
            // removes it.
            showUsageGuide()
        }.onFailure {
            MJLogger.e("FloatBallPermissionActivity",
                    "Open Settings.ACTION_USAGE_ACCESS_SETTINGS failed.", it)
            finish()
        }
    }

    private fun showUsageGuide() {
        mFloatBallUsageGuideView.show()
    }

    private fun onAppOpsChange(op: String, packageName: String) {
        // Handling runs on the UI thread because it shows views and starts activities.
        runOnUiThread {
            if (AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW == op
                    && this.packageName == packageName) {
                // For example, when overlay is granted on API 21+ without usage access, the ball
                // is shown, usage settings open with 112 and the overlay screen (111) is closed; a
                // second callback returns early.
                FloatBallManager.show(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        !FloatBallManager.hasUsagePermission()) {
                    if (usageSettingsRequested) {
                        return@runOnUiThread
                    }
                    usageSettingsRequested = true
                    openUsageAccessSettings()
                    finishActivity(111)
                }
            }
            if (AppOpsManager.OPSTR_GET_USAGE_STATS == op
                    && this.packageName == packageName
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Usage access is granted: the guide over the settings screen goes.
                Bus.getInstance().post(FloatBallGuideRemoveEvent())
                // This intent carries no type extra, so a new instance created by it finishes in
                // onCreate.
                val intent = Intent(this, FloatBallPermissionActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            111 -> {
                // Skipped if the overlay callback already moved on; otherwise usage settings open
                // only when overlay is granted and usage access is still missing.
                if (!usageSettingsRequested) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && FloatBallManager.canDrawOverlays() && !FloatBallManager.hasUsagePermission()) {
                        openUsageAccessSettings()
                    } else {
                        finish()
                    }
                }
            }
            112 -> {
                // Runs whether or not access was granted.
                mFloatBallUsageGuideView.remove()
                FloatBallManager.showIfAvailable()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent == null) {
            finish()
        }
        // Watching starts before any settings screen opens, so a grant made there is caught.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startWatchDrawOverlays()
        }
        when (intent.getIntExtra(KEY_TYPE, 0)) {
            TYPE_MANAGE_OVERLAY_PERMISSION -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openOverlayPermissionSettings()
                } else {
                    finish()
                }
            }
            TYPE_USAGE_ACCESS_SETTINGS -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    openUsageAccessSettings()
                } else {
                    finish()
                }
            }
            else -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the start in onCreate, so no callback reaches this activity after it is
        // destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stopWatchDrawOverlays()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun startWatchDrawOverlays() {
        // Both ops share one listener; onAppOpsChange tells them apart by op name and package.
        mAppOpsManager?.let { manager ->
            mAppOpsChangeListener?.let { listener ->
                manager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, packageName,
                        listener)
                manager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, packageName, listener)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun stopWatchDrawOverlays() {
        mAppOpsManager?.let { manager ->
            mAppOpsChangeListener?.let { listener -> manager.stopWatchingMode(listener) }
        }
    }
}
