/*
 * Runs the location-permission flow for one fragment. It shows one of three guide dialogs, turns
 * button taps into a permission request, a settings screen or a help page, and reports outcomes
 * through a LocatingCallback. All three dialogs share the dialogFragment slot and one fragment
 * tag, so showing any of them first closes whichever is already up. A typical order is
 * setOnLocPermListener, then checkLocationPermissionWithdraw or requestLocPerm, and then the host
 * passes its permission-denied result to doOnPermissionDenied. The time saved when the user
 * confirms the permission dialog lets doOnPermissionDenied tell an instant denial from a slower
 * one.
 */
package com.garvenia.area.controller

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.DialogFragment
import com.dradenix.base.MJFragment
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.shorttime.shorttimedetail.feed.CommonDialogFragment
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.permission.EasyPermissions
import com.dradenix.webview.BrowserActivity
import com.garvenia.area.LocPermCons
import com.garvenia.area.R

class LocationPermManager(private val fragment: MJFragment?) {

    /**
     * The dialog most recently shown by any of the three show methods; each show replaces it, and
     * it is used to dismiss the previous dialog.
     */
    private var dialogFragment: CommonDialogFragment? = null
    /**
     * Read once at construction, so it is whatever activity the fragment was attached to then;
     * every later permission check and screen launch uses this value.
     */
    private val activity: Activity? = fragment!!.activity

    companion object {
        /**
         * Request code sent with the runtime permission request; doOnPermissionDenied acts only on
         * this code, and it is passed back in the granted and denied callbacks.
         */
        const val RC_AMAP_PERM = 0x80
        /**
         * Used only by jump2PermSetting, so the settings screen's result comes back to the
         * activity's onActivityResult with this code.
         */
        private const val settingRequestCode = 0x6f
        private const val helpUrl = "http://cdn.weatherapp.example/webpush/h5/app/position/position04.html"
        /**
         * One shared tag lets each show method find and close a leftover dialog, including one
         * that dialogFragment no longer holds.
         */
        private const val dialogTag: String = "LOCATION_DIALOG"
        private const val packagePrefix = "package:"
        private const val logTag = "LocationPermManager"

        private val locationPermissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )

        /**
         * Returns the same array instance the checks use, not a copy.
         */
        fun getLOCATION_GROUP(): Array<String> {
            return locationPermissions
        }
    }

    /**
     * Null until setOnLocPermListener is called; every use is null-safe, so outcomes reported
     * before then are dropped.
     */
    private var callback: LocatingCallback? = null
    //请求位置权限的时间，用于判断异常情况
    private var requestLocationPermissionTime = 0L

    /**
     * Always shows the guide dialog, even when permission is already held;
     * checkLocationPermissionWithdraw skips it when granted.
     */
    fun requestLocPerm() {
        requestLocationPermission()
    }

    fun setOnLocPermListener(listener: LocatingCallback) {
        callback = listener
    }

    /**
     * Opens this app's details page in system settings by building a package URI from the app's
     * package name; if no activity handles it the exception is only logged and the caller gets no
     * feedback.
     */
    fun jump2PermSetting() {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse(packagePrefix + DeviceTool.getPackageName())
            activity!!.startActivityForResult(intent, settingRequestCode)
        } catch (anf: ActivityNotFoundException) {
            MJLogger.e(logTag, anf)
        }
    }

    fun notifyGoSystemLocationPermissionSetting(value: Int) {
        // Concatenating with an empty string turns the number into the event's string parameter,
        // so 2 becomes "2".
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, "" + value)
    }

    /**
     * 判断是否已有位置权限（6.0以下直接视为已有）
     * true 已有权限
     * false 没有权限，已弹出引导弹窗
     */
    fun checkLocationPermissionWithdraw(): Boolean {
        // Below Android 6.0 permissions are granted at install, so no runtime check is made.
        if (!DeviceTool.isSDKHigh6_0()) {
            return true
        }
        if (!EasyPermissions.hasPermissions(activity, *locationPermissions)) {
            // The guide dialog is shown as a side effect before false is returned, so callers
            // should not show their own.
            requestLocationPermission()
            return false
        }
        return true
    }

    /**
     * 请求位置权限前的引导弹窗
     *
     */
    private fun requestLocationPermission() {
        // Without both a fragment and an activity nothing is shown and no callback fires.
        if (activity == null || fragment == null) {
            return
        }
        val oldDialog = dialogFragment
        if (null != oldDialog && oldDialog.isVisible) {
            oldDialog.dismiss()
        }

        //关闭可能残留的同名弹窗，避免重复显示
        val fragmentManager = fragment.fragmentManager
        // A tagged dialog this instance no longer tracks is closed too; dismissAllowingStateLoss
        // avoids an exception if the host state is already saved.
        val lastFragment = fragmentManager?.findFragmentByTag(dialogTag)
        if (lastFragment is DialogFragment) {
            lastFragment.dismissAllowingStateLoss()
        }
        // Cancel counts as a denial: the callback gets RC_AMAP_PERM and both permissions without
        // any system prompt appearing.
        val leftListener: (CommonDialogFragment) -> Unit = { dialogv ->
            dialogv.dismiss()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
            //取消则回调权限被拒
            callback?.onLocPermDenied(RC_AMAP_PERM, getLOCATION_GROUP().toList())
        }

        // The time is stored before the system request so doOnPermissionDenied can measure how
        // quickly the denial returned.
        val rightListener: (CommonDialogFragment) -> Unit = { dialogv ->
            dialogv.dismiss()
            requestLocationPermissionTime = System.currentTimeMillis()
            //再次请求定位权限
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK)
            EasyPermissions.requestPermissions(fragment, null, null, android.R.string.ok, android.R.string.cancel,
                    RC_AMAP_PERM, true, *getLOCATION_GROUP())

        }

        val dialog = CommonDialogFragment(leftListener, rightListener)
        val bundle = Bundle()
        bundle.putString("COMMON_DIALOG_TITLE", DeviceTool.getStringById(R.string.location_closed))
        bundle.putString("COMMON_DIALOG_CONTENT", DeviceTool.getStringById(R.string.location_closed_notice))
        bundle.putString("COMMON_DIALOG_WHITE_BUTTON", DeviceTool.getStringById(R.string.open_location_setting_cancel))
        bundle.putString("COMMON_DIALOG_YELLOW_BUTTON", DeviceTool.getStringById(R.string.open_location_setting))
        dialog.arguments = bundle
        dialogFragment = dialog
        // showNow adds the dialog synchronously, so a later lookup by dialogTag already finds it.
        dialog.showNow(fragmentManager, dialogTag)
        //统计次数
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS)
    }


    /**
     * 定位服务开关引导弹窗
     *
     */
    fun showLocPermRequestDialog() {
        if (activity == null || fragment == null) {
            return
        }
        val oldDialog = dialogFragment

        if (oldDialog != null) {
            // Unlike the other two show methods, this checks whether the Dialog window is showing
            // rather than the fragment's isVisible.
            val shownDialog = oldDialog.dialog
            if (shownDialog != null && shownDialog.isShowing) {
                oldDialog.dismiss()
            }
        }

        //关闭可能残留的同名弹窗，避免重复显示
        val fragmentManager = fragment.fragmentManager
        val lastFragment = fragmentManager?.findFragmentByTag(dialogTag)
        if (lastFragment is DialogFragment) {
            lastFragment.dismissAllowingStateLoss()
        }
        // Cancel here only logs an event; no callback fires, unlike in the permission guide
        // dialog.
        val leftListener: (CommonDialogFragment) -> Unit = { dialogv ->
            dialogv.dismiss()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
        }

        val rightListener: (CommonDialogFragment) -> Unit = { dialogv ->
            dialogv.dismiss()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK)
            //实现一个到系统设置页面的跳转
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            val resolveInfo = intent.resolveActivity(activity.packageManager)
            if (resolveInfo != null) {
                // The resolved component is set explicitly; if no screen handles the
                // location-source action, a toast is shown instead.
                intent.component = resolveInfo
                activity.startActivity(intent)
            } else {
                ToastTool.showToast(R.string.open_location_setting_failed)
            }

        }

        val dialog = CommonDialogFragment(leftListener, rightListener)
        val bundle = Bundle()
        bundle.putString("COMMON_DIALOG_TITLE", DeviceTool.getStringById(R.string.location_closed))
        bundle.putString("COMMON_DIALOG_CONTENT", DeviceTool.getStringById(R.string.location_closed_notice))
        bundle.putString("COMMON_DIALOG_WHITE_BUTTON", DeviceTool.getStringById(R.string.open_location_setting_cancel))
        bundle.putString("COMMON_DIALOG_YELLOW_BUTTON", DeviceTool.getStringById(R.string.open_location_setting))
        dialog.arguments = bundle
        dialogFragment = dialog
        dialog.showNow(fragmentManager, dialogTag)
        //统计次数
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
    }

    fun dismissLocPermDialog() {
        // dismissAllowingStateLoss lets this run during teardown after state is saved; a dialog
        // that is not visible is left alone.
        if (null != dialogFragment && dialogFragment!!.isVisible) {
            dialogFragment!!.dismissAllowingStateLoss()
        }
    }

    /**
     * 被拒定位权限
     * 提供权限引导弹框
     *
     */
    fun showNoLocPermDialog() {
        if (activity == null || fragment == null) {
            return
        }
        val dialog = dialogFragment
        if (null != dialog && dialog.isVisible) {
            dialog.dismiss()
        }

        //关闭可能残留的同名弹窗，避免重复显示
        val fragmentManager = fragment.fragmentManager
        val lastFragment = fragmentManager?.findFragmentByTag(dialogTag)
        if (lastFragment is DialogFragment) {
            lastFragment.dismissAllowingStateLoss()
        }
        val leftListener: (CommonDialogFragment) -> Unit = { dialogv ->
            dialogv.dismiss()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSCLOSE_CK)
        }

        // Opens the in-app browser on the help page, titled with the localized how-to string.
        val rightListener: (CommonDialogFragment) -> Unit = { dialogv ->
            dialogv.dismiss()
            val intent = Intent(activity, BrowserActivity::class.java)
            intent.putExtra("title", DeviceTool.getStringById(R.string.how_open_location_permission))
            intent.putExtra("target_url", helpUrl)
            activity.startActivity(intent)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSOPEN_CK)
        }
        val newDialog = CommonDialogFragment(leftListener, rightListener)
        val bundle = Bundle()
        bundle.putString("COMMON_DIALOG_TITLE", DeviceTool.getStringById(R.string.no_location_permission))
        bundle.putString("COMMON_DIALOG_CONTENT", DeviceTool.getStringById(R.string.no_location_permission_notice))
        bundle.putString("COMMON_DIALOG_WHITE_BUTTON", DeviceTool.getStringById(R.string.cancel))
        bundle.putString("COMMON_DIALOG_YELLOW_BUTTON", DeviceTool.getStringById(R.string.open_location_permission))
        newDialog.arguments = bundle
        dialogFragment = newDialog
        newDialog.showNow(fragmentManager, dialogTag)
        //统计次数
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPS_SW)
    }


    /**
     * Unlike checkLocationPermissionWithdraw, this has no SDK check and shows no dialog.
     */
    fun hasPermission(): Boolean {
        return EasyPermissions.hasPermissions(activity, *locationPermissions)
    }


    /**
     * 位置权限被拒绝回调
     */
    fun doOnPermissionDenied(requestCode: Int) {
        // Other request codes are ignored entirely, and the callback is not notified for them.
        if (RC_AMAP_PERM == requestCode) {
            if (EasyPermissions.needCheckAppOps()) {
                // Only the app-ops result for fine location is read; coarse location is not
                // consulted.
                val locationCode = EasyPermissions.getAppOpsCode(activity, EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION))
                // For this code on a device reporting a MIUI version, the denial is not taken as
                // final: a real location fix is attempted and its result decides between granted
                // and failed.
                if (locationCode == 4 && DeviceTool.getMIUIVersion() > 0) {
                    //操作被忽略,MIUI 用户禁止开启位置权限时，需要再次获取
                    val mjLocationManager = MJLocationManager()
                    // A new manager is made on each call; its result arrives asynchronously, after
                    // this method has returned.
                    mjLocationManager.startLocation(activity, MJLocationSource.AMAP_LOCATION, object : MJLocationListener {
                        override fun onLocateSuccess(location: MJLocation?) {
                            // A success callback with a null location or a nonzero error code
                            // still counts as a failure.
                            if (null == location || location.errorCode != 0) {
                                callback?.onLocFailed()
                            } else {
                                callback?.onLocPermGranted(RC_AMAP_PERM, LocPermCons.LOCATION_GROUP.toList())
                            }
                        }

                        override fun onLocateError(location: MJLocation) {
                            callback?.onLocFailed()
                        }

                        // Extra data is ignored.
                        override fun onOtherDataReady(location: MJLocation) {}
                    })
                    // Returning here skips the onLocFailed below, so only the location result
                    // reports back.
                    return
                } else if (System.currentTimeMillis() - requestLocationPermissionTime < 400) {
                    //请求后400ms内即被拒绝，视为系统拒绝，跳转到应用权限设置页
                    jump2PermSetting()
                    // Example: the confirm button tapped at 10000 ms and the denial handled at
                    // 10250 ms gives 250, under 400, so the settings page opens and value 2 is
                    // sent. If the button was never tapped, the stored time is 0, the difference
                    // is the whole clock value, and this branch does not run.
                    notifyGoSystemLocationPermissionSetting(2)
                }
            }
            // Reached for every other denial, including after the jump to settings, so the caller
            // hears of a failure even while the settings page is open.
            callback?.onLocFailed()
        }
    }
}
