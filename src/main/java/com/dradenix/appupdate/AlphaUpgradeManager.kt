/*
 * Checks for a newer test build of this app and, when one is found, hands it to
 * UpgradeAlphaCenter. checkUpgrade goes ahead only for alpha versions. requestPgy then fetches a
 * JSON app list asynchronously with OkHttp and parses it with Gson. handleAppResponse picks the
 * entry for this package, checks that it is newer than the installed build, and builds the APK URL
 * that startDownload passes on. Most failure paths end in noUpgrade, which reports false to the
 * callback. The exception is a non-settings check that meets an already shown version or a
 * placeholder description: it returns without any callback. Results from the network arrive on
 * OkHttp's background thread.
 */
package com.dradenix.appupdate

import android.text.TextUtils

import androidx.annotation.Keep
import androidx.core.content.pm.PackageInfoCompat

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dradenix.appupdate.callback.CheckUpgradeCallBack
import com.dradenix.bus.Bus
import com.dradenix.http.upt.bean.UpdateInfoResp
import com.dradenix.requestcore.ServerAddress
import com.dradenix.requestcore.datause.DataUsageInterceptor
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

object AlphaUpgradeManager {

    private const val TAG = "AlphaUpgradeManager"
    private const val PGY_INFO_URL = "https://api.weather-app.example/api/pgerself/infoNew"

    /**
     * When isSetting is true, a no-upgrade result also posts SettingNoUpgradeEvent, and the
     * shown-version and description filters are skipped. The callback may be null. A non-alpha
     * build is reported at once on the caller's thread; every other result arrives later from the
     * network callback.
     */
    fun checkUpgrade(isSetting: Boolean, callback: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "checkUpgrade isSetting:$isSetting")
        // 检查是否为测试版
        val alpha = Utils.isAlphaVersion()
        if (!alpha) {
            MJLogger.i(TAG, "checkUpgrade not alpha version")
            noUpgrade(isSetting, callback)
            return
        }

        // Catches errors raised while building or enqueuing the request, for example an
        // IllegalArgumentException from Request.Builder.url when the resolved address is
        // malformed.
        try {
            requestPgy(isSetting, callback)
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            noUpgrade(isSetting, callback)
        }
    }

    private fun requestPgy(setting: Boolean, back: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "requestPgy isSetting:$setting")
        val request = Request.Builder()
                .url(ServerAddress.resolve(PGY_INFO_URL))
                .get()
                .build()
        // A new client is built for every check. It counts traffic through DataUsageInterceptor at
        // network level and is limited to HTTP/1.1.
        val okHttpBuilder = OkHttpClient.Builder()
            .addNetworkInterceptor(DataUsageInterceptor())
            .protocols(listOf(Protocol.HTTP_1_1))

        okHttpBuilder
            .build()
            .newCall(request)
            .enqueue(object: Callback {
                // Connection, timeout and similar IO errors land here on OkHttp's thread, so the
                // callback is invoked off the main thread.
                override fun onFailure(call: Call, e: IOException) {
                    MJLogger.e(TAG, "requestPgy onFailure", e)
                    noUpgrade(setting, back)
                }

                override fun onResponse(call: Call, response: Response) {
                    MJLogger.i(TAG, "requestPgy onResponse")
                    try {
                        if (!response.isSuccessful) {
                            MJLogger.i(TAG, "requestPgy onResponse not success, httpCode: ${response.code()}")
                            // The body is closed explicitly on this early return. On the success
                            // path, string() reads the body fully and releases it.
                            response.close()
                            noUpgrade(setting, back)
                            return
                        }
                        val json: String? = response.body()?.string()
                        if (TextUtils.isEmpty(json)) {
                            MJLogger.i(TAG, "requestPgy onResponse body empty")
                            noUpgrade(setting, back)
                            return
                        }
                        // Malformed JSON throws and is caught below, ending in noUpgrade. A
                        // literal null body yields a null appResponse, which handleAppResponse
                        // rejects.
                        val appResponse = GsonBuilder()
                            .enableComplexMapKeySerialization()
                            .create()
                            .fromJson<AppResponse>(json, AppResponse::class.java)

                        handleAppResponse(appResponse, setting, back)

                    } catch (e: Exception) {
                        MJLogger.e(TAG, e)
                        noUpgrade(setting, back)
                    }
                }
            })
    }

    /**
     * Scans data for the first entry whose appIdentifier equals this app's package name. If no
     * entry matches, appData stays null and the check ends in noUpgrade.
     */
    private fun handleAppResponse(appResponse: AppResponse?, setting: Boolean, back: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "requestDownload isSetting:$setting")
        var appData: AppData? = null
        val data = appResponse?.data
        if (appResponse != null && data != null) {
            for (data2 in data) {
                if (AppDelegate.getAppContext().packageName == data2.appIdentifier) {
                    appData = data2
                    break
                }
            }
        }

        // Rejects the response on a non-zero code, a missing match, appKey or appCreated, or a
        // server version that is not higher than the installed one. A non-numeric appVersionNo
        // such as "abc" becomes 0, so it never counts as newer.
        if (appResponse == null || appResponse.code != 0 || appData == null || appData.appKey == null
                || appData.appCreated == null
                || isNotNewerThanInstalled(
                    appData.appVersionNo?.toLongOrNull() ?: 0
                )
        ) {
            MJLogger.i(TAG, "requestDownload appResponse not valid code:${appResponse?.code}, msg:${appResponse?.message}")
            noUpgrade(setting, back)
            return
        }
        val serverVersionCode = appData.appVersionNo?.toLongOrNull() ?: 0
        val descriptions = appData.appDesc
        // Only non-settings checks apply these filters. A version already shown, or an empty or
        // placeholder description, ends the check silently with no event and no callback.
        if (!setting && (isVersionCodeInvalid(serverVersionCode) || isDescriptionInvalid(descriptions))) {
            MJLogger.i(TAG, "requestDownload invalid.")
            return
        }
        // The first ten characters of appCreated, with each dash turned into a slash, become path
        // segments of the CDN URL. A value shorter than ten characters throws, and the catch in
        // onResponse turns that into noUpgrade.
        val apkTime = appData.appCreated!!.substring(0, 10).replace("-", "/").trim()
        val url = "https://cdn.weather-app.example/app/fsp/DailyPacket/$apkTime/" + appData.appKey + ".apk"
        MJLogger.i(TAG, "requestDownload url:$url")
        startDownload(url, appData, setting, back)
    }

    /**
     * 比较当前安装版本与服务器版本
     */
    private fun isNotNewerThanInstalled(serverVersionCode: Long): Boolean {
        // Equal codes count as not newer, so only a strictly higher server code passes. If the
        // installed code can't be read it is 0, so any positive server code passes.
        val installedVersionCode = getInstalledVersionCode()
        val notNewer = serverVersionCode <= installedVersionCode
        return notNewer
    }

    /**
     * Uses the long version code from PackageInfoCompat. Any Throwable, including a missing
     * package, yields 0.
     */
    private fun getInstalledVersionCode(): Long {
        return try {
            val info = AppDelegate.getAppContext().packageManager.getPackageInfo(AppDelegate.getAppContext().packageName, 0)
            PackageInfoCompat.getLongVersionCode(info)
        } catch (t: Throwable) {
            MJLogger.e(TAG, "Get app version code failed.")
            0
        }
    }

    /**
     * Compares against the last shown version code stored in UpdatePreferce. With 1205 stored, a
     * server code of 1205 is invalid and 1206 is valid.
     */
    private fun isVersionCodeInvalid(serverVersionCode: Long): Boolean {
        val updatePreferce = UpdatePreferce()
        val lastShownVersionCode = updatePreferce.getLastShownVersionCode()
        val invalid = serverVersionCode <= lastShownVersionCode
        MJLogger.i(TAG, "versionCodeInvalid serverVersionCode:$serverVersionCode, lastShownVersionCode:$lastShownVersionCode")
        return invalid
    }

    private fun isDescriptionInvalid(descriptions: List<String>?): Boolean {
        val invalid = descriptions == null || descriptions.isEmpty() || isPlaceholderDescription(descriptions)
        MJLogger.i(TAG, "descriptionInvalid invalid:$invalid")
        return invalid
    }

    /**
     * Lines are joined with \n, so each header must be directly followed by a line reading 无. The
     * header and 无 must sit in consecutive list entries, or in one entry with an embedded newline,
     * and both headers must match.
     */
    private fun isPlaceholderDescription(descriptions: List<String>): Boolean {
        val text = descriptions.joinToString("\n")
        return text.contains("[新增功能]\n无")
                && text.contains("[更新内容]\n无")
    }

    /**
     * Passes the settings flag to UpgradeAlphaCenter and reports true right after doUpgrade
     * returns.
     */
    private fun startDownload(url: String, appData: AppData, setting: Boolean, back: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "requestDownload isSetting:$setting  url:$url")
        if (TextUtils.isEmpty(url)) {
            noUpgrade(setting, back)
        } else {
            val upgradeInfo = buildUpdateInfo(url, appData)
            val center = UpgradeAlphaCenter(upgradeInfo)
            center.isSetting = setting
            center.doUpgrade()
            back?.checkBack(true)
        }
    }

    /**
     * appVersion becomes id and appVersionNo becomes code, or 0 if it is not numeric. The
     * description lines are joined with newlines. appFileSize is parsed into limit, so a
     * non-integer size such as "12.5" becomes 0.
     */
    private fun buildUpdateInfo(url: String, appData: AppData): UpdateInfoResp {
        return UpdateInfoResp().apply {
            id = appData.appVersion ?: ""
            code = appData.appVersionNo?.toLongOrNull() ?: 0
            description = appData.appDesc?.joinToString("\n") ?: ""
            limit = appData.appFileSize?.toIntOrNull() ?: 0
            this.url = url
        }
    }

    /**
     * Posts SettingNoUpgradeEvent only for settings checks, then always reports false to the
     * callback if one is given.
     */
    private fun noUpgrade(setting: Boolean, back: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "noUpgrade isSetting:$setting")
        if (setting) {
            Bus.getInstance().post(SettingNoUpgradeEvent())
        }
        back?.checkBack(false)
    }

    /**
     * handleAppResponse treats code 0 as success. The JSON key "msg" maps to message, and that
     * message is used only in the log.
     */
    class AppResponse {
        @SerializedName("code")
        var code: Int = 0

        @SerializedName("msg")
        var message: String? = null

        @SerializedName("data")
        var data: List<AppData>? = null
    }

    @Keep
    class AppData {
        var appCreateTime: Long = 0
        var appCreated: String? = null
        var appDesc: List<String>? = null
        var appFileSize: String? = null
        var appIdentifier: String? = null
        var appKey: String? = null
        var appName: String? = null
        var appType: String? = null
        var appVersion: String? = null

        /**
         * App 版本号, 用于与已安装版本比较
         */
        var appVersionNo: String? = null
    }
}
