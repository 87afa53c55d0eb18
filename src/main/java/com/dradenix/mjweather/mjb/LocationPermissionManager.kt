/*
 * Shows two location-permission dialogs built from the same layout and logs an analytics event for
 * each showing and each button. requestLocationPermission's positive button starts the runtime
 * permission request through a fragment. showPermissionSettingDialog's positive button opens the
 * system settings screen with the caller's request code, and a flag on TabAdRequestManager keeps
 * it from being reopened while one is up. Each dialog is kept in a field so that a later call or
 * release() can dismiss it, and hasLocationPermission and shouldShowRational report the current
 * permission state.
 */
package com.dradenix.mjweather.mjb

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.mjad.tab.TabAdRequestManager
import com.dradenix.mjweather.NavigationManager
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.permission.EasyPermissions

import moji.com.mjweather.R

object LocationPermissionManager {
    const val TAG = "LocationPermissionManager"
    @JvmField
    var PERMISSION_CODE_LOCATION_GROUP = 331
    @JvmField
    var LOCATION_GROUP = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
    @JvmField
    var PERMISSION_CODE_STORAGE_GROUP = 333
    @JvmField
    var REQUEST_CODE_SETTING_PERMISSION_FROM_ACTIVITY = 111
    @JvmField
    var REQUEST_CODE_SETTING_PERMISSION_FROM_FRAGMENT = 112
    @JvmField
    var REQUEST_CODE_SETTING_PERMISSION_FROM_RADAR = 113

    /**
     * Last dialog built by requestLocationPermission, kept so that the next call or release() can
     * dismiss it.
     */
    private var locationDialog: MJDialog<*>? = null

    fun requestLocationPermission(dialogActivity: Activity?, dialogInterface: LocationPermissionDialogListener,
                                  permissionFragment: Fragment) {
        if (dialogActivity == null) {
            return
        }
        // Dismisses a dialog from an earlier call that is still on screen, so two copies never
        // stack.
        locationDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val view = LayoutInflater.from(dialogActivity).inflate(R.layout.dialog_open_location_service, null)
        val btnPositive = view.findViewById<TextView>(R.id.open_location_positive)
        val btnNegative = view.findViewById<TextView>(R.id.open_location_negative)
        val closeView = view.findViewById<View>(R.id.open_location_close)
        // This local shadows the field of the same name; the field is assigned only after all
        // listeners are attached.
        val locationDialog = MJDialogCustomControl.Builder(dialogActivity)
               .customView(view).needBg(false).build()
        locationDialog.run {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Order on confirm: dismiss, log, request fine and coarse location under
            // PERMISSION_CODE_LOCATION_GROUP, then notify the listener, so onConfirmClick runs
            // after the request has been made.
            btnPositive.setOnClickListener {
                locationDialog.dismiss()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK)
                EasyPermissions.requestPermissions(permissionFragment, DeviceTool.getStringById(R.string.location_permission_content),
                        PERMISSION_CODE_LOCATION_GROUP, *LOCATION_GROUP)
                dialogInterface.onConfirmClick()
            }
        }
        // Shared by the cancel button and the close view; both dismiss and call onCancelClick, and
        // the view is compared by identity only to pick which event to log.
        val listener = View.OnClickListener { v ->
            locationDialog.dismiss()
            if (v === btnNegative) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
            } else if (v === closeView) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK)
            }
            dialogInterface.onCancelClick()
        }
        val paint = btnNegative.paint
        paint.isUnderlineText = true
        btnNegative.setOnClickListener(listener)
        closeView.setOnClickListener(listener)
        this.locationDialog = locationDialog
        // If the activity is finishing, the dialog is stored but never shown, and no show event is
        // logged.
        if (!dialogActivity.isFinishing) {
            locationDialog.show()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
        }
    }

    /**
     * In this object, status 1 is sent when the settings dialog is cancelled or closed, and 2 when
     * the user goes on to settings.
     */
    internal fun reportCityPromptSetting(status: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, "" + status)
    }

    private var mNoPermDialog: MJDialog<*>? = null
    fun showPermissionSettingDialog(activity: Activity?, dialogInterface: LocationPermissionDialogListener,
                                    requestCode: Int) {
        if (activity != null) {
            // A showing settings dialog sets this flag and its dismiss listener clears it; while
            // it is set the method returns at once, which also skips the SETTING_SHOWS event
            // below.
            if (TabAdRequestManager.isShowPermissionSettingDialog) {
                return
            }
            if (mNoPermDialog != null && mNoPermDialog!!.isShowing) {
                mNoPermDialog!!.dismiss()
            }
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null)
            val btnPositive = view.findViewById<TextView>(R.id.open_location_positive)
            val btnNegative = view.findViewById<TextView>(R.id.open_location_negative)
            val closeView = view.findViewById<View>(R.id.open_location_close)
            mNoPermDialog = MJDialogCustomControl.Builder(activity).customView(view).needBg(false).build()
            mNoPermDialog!!.run {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                // Notifies the listener before opening system settings, then reports status 2.
                btnPositive.setOnClickListener {
                    mNoPermDialog!!.dismiss()
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK)
                    dialogInterface.onConfirmClick()
                    jumpToSystemPermissionSetting(activity, requestCode) //启动系统设置权限
                    reportCityPromptSetting(2)
                }
            }
            // On cancel or close, the user also gets a toast and status 1 is reported before the
            // listener is told.
            val listener = View.OnClickListener { v ->
                mNoPermDialog!!.dismiss()
                if (v === btnNegative) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
                } else if (v === closeView) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK)
                }
                MJLogger.i(TAG, "location no perm dialog quit click")
                ToastTool.showToast(R.string.permission_location_city_no_location)
                reportCityPromptSetting(1)
                dialogInterface.onCancelClick()
            }
            val paint = btnNegative.paint
            paint.isUnderlineText = true
            btnNegative.setOnClickListener(listener)
            closeView.setOnClickListener(listener)
            // Runs on any dismissal, including button clicks and release(), so the guard above
            // opens again.
            mNoPermDialog!!.setOnDismissListener {
                TabAdRequestManager.isShowPermissionSettingDialog = false
            }
            // The flag is set whenever the activity is not finishing, even if show() threw and
            // only the error was logged.
            if (!activity.isFinishing) {
                try {
                    mNoPermDialog!!.show()
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
                } catch (t: Throwable) {
                    MJLogger.e(TAG, t)
                }
                TabAdRequestManager.isShowPermissionSettingDialog = true
            }
        }
        // Logged for a null activity as well, but not after the early return above.
        EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS)
    }

    /**
     * Uses the application context, so no activity is needed; both the fine and coarse permissions
     * are checked.
     */
    fun hasLocationPermission(): Boolean {
        return EasyPermissions.hasPermissions(AppDelegate.getAppContext(),
                *LOCATION_GROUP)
    }

    /**
     * A field is cleared only when its dialog is showing; a stored dialog that is already hidden
     * stays referenced.
     */
    fun release() {
        if (locationDialog != null) {
            if (locationDialog!!.isShowing) {
                locationDialog!!.dismiss()
                locationDialog = null
            }
        }
        if (mNoPermDialog != null) {
            if (mNoPermDialog!!.isShowing) {
                mNoPermDialog!!.dismiss()
                mNoPermDialog = null
            }
        }
    }

    /**
     * A null activity does nothing; otherwise the request code is passed to NavigationManager
     * unchanged.
     */
    fun jumpToSystemPermissionSetting(activity: Activity?, requestCode: Int) {
        activity?.let {
            NavigationManager.gotoPermissionSetting(activity, requestCode)
        }
    }

    /**
     * Returns true if a rationale should be shown for any of the given permissions,
     * or if fine location is restricted by app ops (mode 4).
     */
    fun shouldShowRational(context: Context?, perms: Array<String>, fragment: Fragment): Boolean {
        // Accumulated by OR, so once it is true the rationale query is skipped for the remaining
        // permissions.
        var flag = false
        try {
            for (permission in perms) {
                // Case-insensitive match; only fine location gets the app-ops check.
                if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION, true)) {
                    if (EasyPermissions.needCheckAppOps()
                            && EasyPermissions.getAppOpsCode(context, EasyPermissions.getAppOpsPermission(permission))
                            == 4
                    ) {
                        // Returns before any rationale query, so a restricted fine permission wins
                        // over everything else.
                        return true
                    }
                }
                flag = flag || EasyPermissions.shouldShowRequestPermissionRationale(fragment, permission)
            }
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
        }
        return flag
    }

    /**
     * onConfirmClick follows the positive button and onCancelClick follows the negative button or
     * the close view; both are called after the dialog is dismissed.
     */
    interface LocationPermissionDialogListener {
        fun onConfirmClick()
        fun onCancelClick()
    }
}
