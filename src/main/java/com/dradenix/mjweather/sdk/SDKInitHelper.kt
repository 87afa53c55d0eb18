/*
 * Starts the app's crash reporting, event statistics and third-party SDKs, and switches a fixed
 * set of manifest components on or off. For gray builds, initSDK starts crash reporting on the
 * calling thread. It then hands the remaining steps to MJPools, where non-gray builds start crash
 * reporting before EventManager, so each call starts crash reporting once, on one of the two
 * threads. Eguan, the 24-hour event upload check and Getui run only when the process name equals
 * the package name. enableComponents and disableComponents share one loop that applies the same
 * state to every listed component.
 */
package com.dradenix.mjweather.sdk

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.eguan.monitor.EguanMonitorAgent
import com.getui.gs.ias.core.GsConfig
import com.getui.gs.sdk.GsManager
import com.dradenix.log.MJCrashReport
import com.dradenix.novice.preference.UserGuidePrefence
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.statistics.EventManager
import com.dradenix.statistics.fliter.LogConfigPreferences
import com.dradenix.statistics.upload.EventUploader
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools

class SDKInitHelper {
    fun disableComponents(context: Context) {
        this.setComponentsEnabled(context, false)
    }

    fun enableComponents(context: Context) {
        this.setComponentsEnabled(context, true)
    }

    /**
     * Logs the flags first. The isGray split decides whether crash reporting is live before the
     * background work starts, or only once the pool runs it.
     */
    fun initSDK(context: Context, isGray: Boolean, isDevelopMode: Boolean, channel: String, processName: String) {
        MJLogger.i(TAG, (("initSDK isGray:" + isGray) + ", isDevelopMode:" + isDevelopMode) + ", channel:" + channel + ", processName:" + processName)
        // 灰度版提前在此初始化
        this.initCrashReportIfGray(context, isGray, isDevelopMode, channel, processName)

        // Everything after this point runs asynchronously, so initSDK returns before EventManager
        // or any SDK is ready.
        MJPools.executeWithMJThreadPool(Runnable {
            this.runInitSteps(context, isGray, isDevelopMode, channel, processName)
        })
    }

    private fun initCrashReportIfGray(context: Context, isGray: Boolean, isDevelopMode: Boolean, channel: String, processName: String) {
        if (isGray) {
            initCrashReport(context, isDevelopMode, channel, processName)
        }
    }

    private fun runInitSteps(context: Context, isGray: Boolean, isDevelopMode: Boolean, channel: String, processName: String) {
        if (!isGray) {
            initCrashReport(context, isDevelopMode, channel, processName)
        }
        this.initEventAndMainProcess(context, isGray, isDevelopMode, channel, processName)
    }

    private fun initCrashReport(context: Context, isDevelopMode: Boolean, channel: String, processName: String) {
        // The numeric identifier is passed as a string; in develop mode the device IMEI is also
        // attached as the user identity.
        MJCrashReport.init(context, isDevelopMode, 1008010802.toString(), channel, processName)
        if (isDevelopMode) {
            MJCrashReport.setUserIdentity(DeviceTool.getIMEI())
        }
    }

    private fun initEventAndMainProcess(context: Context, isGray: Boolean, isDevelopMode: Boolean, channel: String, processName: String) {
        // A process counts as main only when its name equals the package name; any other process
        // initializes EventManager alone.
        val isMainProcess = context.packageName == processName
        // The third argument is true for either gray or develop builds.
        EventManager.getInstance().init(context, channel, isGray || isDevelopMode, isMainProcess)
        if (isMainProcess) {
            this.initEguan2(context, channel)
            this.checkEventUpload(context)
            this.initGetui(context, isDevelopMode, channel)
        }
    }

    private fun initEguan2(context: Context, channel: String) {
        val prefer = ProcessPrefer()
        // Eguan starts only once the protocol has been clicked; the outcome is written to
        // ProcessPrefer in both branches.
        if (UserGuidePrefence().getClickedProtocal()) {
            prefer.setEguanStatus(true)
            EguanMonitorAgent.getInstance().initEguan(context, "YOUR_EGUAN_APP_KEY", channel)
        } else {
            prefer.setEguanStatus(false)
        }
    }

    private fun checkEventUpload(context: Context) {
        val time = LogConfigPreferences(context).getLastEventUploadTime()
        // 超过24小时间隔事件强制上传
        val delta = time > 0L && System.currentTimeMillis() - time > 86400000L
        if (delta) {
            EventUploader.uploadEventLog()
            MJLogger.i("checkEventUpload", "force upload event, last upload over 24h")
        }
    }

    private fun initGetui(context: Context, isDevelopMode: Boolean, channel: String) {
        // The channel and debug flag are set on GsConfig before GsManager is initialized.
        GsConfig.setInstallChannel(channel)
        GsConfig.setDebugEnable(isDevelopMode)
        GsManager.getInstance().init(context)
    }

    private fun setComponentsEnabled(context: Context, enabled: Boolean) {
        val packageManager = context.packageManager
        val setting = if (enabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        // Each name is paired with this app's own package name, so every entry addresses a
        // component declared in the app's manifest.
        val components = mutableListOf(
                "com.dradenix.push.MJPushService",
                "com.dradenix.mjad.gdt.receiver.AppInstallReceiver",
                "com.dradenix.mjad.download.TouTiaoAppDownService",
                "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                "com.bytedance.embedapplog.collector.Collector",
                "com.meizu.cloud.pushsdk.SystemReceiver",
                "com.meizu.cloud.pushsdk.NotificationService",
                "com.igexin.sdk.PushReceiver",
                "com.igexin.sdk.PushService",
                "com.igexin.sdk.FlymePushReceiver",
                "com.igexin.sdk.MiuiPushReceiver",
                "com.igexin.sdk.HmsPushReceiver",
                "com.igexin.sdk.HmsPushSubReceiver",
                "com.igexin.sdk.VivoPushMessageReceiver",
                "com.igexin.sdk.PushActivity",
                "com.igexin.download.DownloadService",
                "com.igexin.download.DownloadProvider",
                "com.igexin.sdk.GActivity",
                "com.eguan.monitor.receiver.SystemStartReceiver",
                "com.ss.android.downloadlib.core.download.DownloadReceiver",
                "com.huawei.hms.update.provider.UpdateProvider",
                "com.mapbox.android.telemetry.provider.MapboxTelemetryInitProvider",
                "com.baidu.mobads.AppActivity",
                "com.baidu.mobads.openad.FileProvider",
                "com.qq.e.comm.DownloadService",
                "com.qq.e.ads.ADActivity",
                "com.qq.e.ads.PortraitADActivity",
                "com.qq.e.ads.LandscapeADActivity",
                "com.xiaomi.mipush.sdk.PushMessageHandler",
                "com.xiaomi.mipush.sdk.MessageHandleService")

        for (componentName in components) {
            // DONT_KILL_APP applies the new state without stopping the running app process.
            packageManager.setComponentEnabledSetting(
                    ComponentName(context.packageName, componentName),
                    setting,
                    PackageManager.DONT_KILL_APP
            )
        }
    }

    companion object {
        const val TAG = "SDKInitHelper"
    }

}
