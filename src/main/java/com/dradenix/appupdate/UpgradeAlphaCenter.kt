/*
 * Decides whether the server offers a newer build and drives the upgrade prompt for it. doUpgrade
 * compares the installed version code with mUpdateResp.code through checkVersion and, when the
 * server's is higher, posts a settings-screen or home-screen dialog event carrying this center on
 * the Bus, chosen by isSetting. showDialog treats a cached package at apkFilePath as usable only
 * if it exists, is readable and is exactly mUpdateResp.limit bytes long. The dialog's confirm
 * click then installs that file, downloads directly on Wi-Fi, or first asks for confirmation on a
 * mobile connection. Most record* overrides only log; recordDialogShow also saves the shown
 * version code.
 */
package com.dradenix.appupdate

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import com.dradenix.bus.Bus
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.type.ETypeAction
import com.dradenix.http.upt.bean.UpdateInfoResp
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import java.io.File
import java.text.DecimalFormat

/**
 * 更新Alpha包的升级中心
 */

class UpgradeAlphaCenter(fakeResp: UpdateInfoResp) : UpgradeBaseCenter(fakeResp) {
    /**
     * Chooses which events doUpgrade posts: settings-screen events, including
     * SettingNoUpgradeEvent when nothing is newer, or home-screen events. Set it before calling
     * doUpgrade.
     */
    var isSetting = false

    override fun recordInstall(suc: Boolean) {
        MJLogger.i(TAG, "recordInstall success:$suc ")

    }

    override fun showDialog(activity: Activity) {
        MJLogger.i(TAG, "showDialog")
        //判断是否有本地升级包
        val apkFile = apkFilePath
        // Validity is checked once, when the dialog is built, and the click handler reuses this
        // captured value even if the file changes while the dialog is open.
        val isExists = isApkFileValid(apkFile)
        val message = if (isExists) {//存在本地升级包
            mUpdateResp.install_desc
        } else {

            // networkWarn returns null on Wi-Fi, so with no cached package the message can be
            // null.
            networkWarn()
        }
        showUpgradeDialog(activity, isExists, mUpdateResp.title, mUpdateResp.description,
                message, DialogInterface.OnClickListener { _, _ ->
            val isExists1 = isExists
            handleDialogClick(isExists1, apkFile, activity)
        }, null)
    }

    /**
     * Acts on the confirm button: a valid cached file goes straight to install, and otherwise the
     * download is started, immediately on Wi-Fi or only after the user confirms the data use.
     */
    private fun handleDialogClick(isExists: Boolean, apkFile: File, activity: Activity) {
        MJLogger.i(TAG, "dialogClicked isExists:" + isExists + " ")
        if (isExists) {//存在本地文件需要安装
            install(apkFile)
        } else {
            if (DeviceTool.isConnectWifi()) {//Wi-Fi 直接下载
                downloadWithNotify(apkFile, mUpdateResp.url)
            } else {//移动网络流量下载，需要弹框确认
                // Shows the download size built from limit, for example "2.00MB" for 2097152
                // bytes, so the user can judge mobile data cost.
                MJDialogDefaultControl.Builder(activity)
                        .title(R.string.upgrade_hint)
                        .content(String.format(activity.getString(R.string.upgrade_download_no_wifi_data_use), formatSize(mUpdateResp.limit)))
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(object : MJDialogDefaultControl.SingleButtonCallback {
                            override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, action: ETypeAction) {
                                downloadWithNotify(apkFile, mUpdateResp.url)
                            }
                        })
                        .onNegative(object : MJDialogDefaultControl.SingleButtonCallback {
                            override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, action: ETypeAction) {
                                // Dismisses only while the activity is still alive, so a finishing
                                // activity's window is not touched.
                                if (!activity.isFinishing) {
                                    dialog.dismiss()
                                }
                            }
                        })
                        .show()
            }

        }
    }


    override fun recordDownload(suc: Boolean) {
        MJLogger.i(TAG, "recordDownload success:$suc ")
    }

    /**
     * The NameNotFoundException from checkVersion's package lookup is passed on to the caller.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    override fun doUpgrade() {
        if (checkVersion()) {
            val apk = apkFilePath
            if (isApkFileValid(apk)) {
                if (isSetting) {
                    Bus.getInstance().post(SettingUpdateDialogEvent(this))
                } else {
                    Bus.getInstance().post(HomeUpdateDialogEvent(this))
                }
            } else {//用户没有升级包缓存,提示更新
                if (isSetting) {
                    Bus.getInstance().post(SettingUpdateDialogEvent(this))
                } else {
                    Bus.getInstance().post(HomeUpdateDialogEvent(this))
                }
            }
        } else {
            // With no newer version, only the settings entry gets feedback; the home screen posts
            // nothing.
            if (isSetting) {
                Bus.getInstance().post(SettingNoUpgradeEvent())
            }
        }
    }

    /**
     * 检查版本兼容性
     */
    @Throws(PackageManager.NameNotFoundException::class)
    override fun checkVersion(): Boolean {
        MJLogger.i(TAG, "checkVersion")
        //获取本地版本号
        val info = AppDelegate.getAppContext().packageManager.getPackageInfo(AppDelegate.getAppContext().packageName, 16384)
        // Example: local code 120 and server code 121 give true; equal codes give false, so the
        // installed version is never offered again.
        if (info != null) {
            val localVersionCode = PackageInfoCompat.getLongVersionCode(info)
            val serverVersionCode = mUpdateResp.code.toLong()
            MJLogger.i(TAG, "checkVersion localVersionCode:[" + localVersionCode + "], serverVersionCode:[" + serverVersionCode + "].")
            return serverVersionCode > localVersionCode
        }

        return false
    }

    override fun recordFileValid(suc: Boolean, localInfo: String?, apkInfo: String?, checkFailedType: CheckFailedType?) {
        MJLogger.i(TAG, "recordFileValid success:" + suc + " , local:"
                + localInfo + ", apk:" + apkInfo + ", type:" + checkFailedType)

    }

    /**
     * Uses the same rule as isApkFileValid. For example, with limit 10485760, a 5242880-byte
     * partial download counts as invalid.
     */
    override fun checkFileValid(): Boolean {
        val apkFilePath = apkFilePath
        return (apkFilePath.exists() && apkFilePath.canRead()
                && apkFilePath.length() == mUpdateResp.limit.toLong())
    }

    /**
     * 网络状态提示语
     */
    override fun networkWarn(): String? {
        // Returns null on Wi-Fi, where no data-use warning is needed.
        return if (!DeviceTool.isWifi()) {
            String.format(AppDelegate.getAppContext().getString(R.string.apk_update_no_network_alpha), formatSize(mUpdateResp.limit))
        } else null
    }

    override fun recordDialogShow(suc: Boolean) {
        MJLogger.i(TAG, "recordDialogShow success:$suc ")
        // 保存下已经弹过的值
        val updatePreferce = UpdatePreferce()
        // Stores the server version code as the last shown one.
        updatePreferce.setLastShownVersionCode(mUpdateResp.code)
    }

    /**
     * Scales by 1024 steps with two decimals. For example, 1536 becomes 1.5 and formats as
     * "1.50KB", and 0 or negative sizes return "0B".
     */
    private fun formatSize(size: Int): String {
        if (size <= 0) {
            return "0B"
        }
        val df = DecimalFormat("#.00")
        return when {
            size < 1024 ->
                df.format((size).toDouble()) + "B"
            size < 1048576 ->
                df.format((size).toDouble() / 1024) + "KB"
            size < 1073741824 ->
                df.format((size).toDouble() / 1048576) + "MB"
            else ->
                df.format((size).toDouble() / 1073741824) + "GB"
        }
    }

    /**
     * apk是否有效
     *
     * @param apk apk文件
     * @return false 不有效， true有效
     */
    private fun isApkFileValid(apk: File): Boolean {
        // Byte length against mUpdateResp.limit is the only content check here. A truncated file
        // counts as absent and leads to a fresh download.
        return if (apk.exists() && apk.canRead()) {
            apk.length() == mUpdateResp.limit.toLong()
        } else false
    }

    companion object {

        const val TAG = "UpgradeAlphaCenter"
    }
}
