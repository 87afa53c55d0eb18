/*
 * Collects the fields of an ad request-rate statistics report into one JSON object and serializes
 * it. The setters write into a lazily created JSONObject and return this for chaining.
 * getJsonString then always adds the common device fields, adds the SDK fields when
 * setInitSDK(true) was called, and returns the text. Because put replaces an existing key, values
 * written in getJsonString override earlier setters. With an adCommon set, setSessionId("a") is
 * replaced by adCommon.sessionId. With initSdk also on, ad_pos_id, app_id and pos_id from
 * setAdPositionId or setSDKID are replaced by adCommon's values.
 */
package com.dradenix.mjad.statistics

import android.os.Build
import android.text.TextUtils

import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.common.data.AdParamsFactory
import com.dradenix.mjad.enumdata.ThirdAdPartener
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger

import org.json.JSONException
import org.json.JSONObject

class AdRateOfRequestParams {
    /**
     * Off by default; only setInitSDK changes it, and only getJsonString reads it.
     */
    private var initSdk: Boolean = false
    /**
     * Created on first write and then kept, so repeated getJsonString calls rewrite the same
     * object and refresh time_stamp.
     */
    private var jsonObject: JSONObject? = null
    /**
     * Source of session_id and of all SDK fields; when it is null, those are skipped.
     */
    private var adCommon: AdCommon? = null

    /**
     * Keys of the JSON report; they are declared as var but are only read in this class.
     */
    companion object {
        private var TAG: String = "AdRateOfRequestParams"
        /**首次请求广告唯一标识*/
        private var sessionIdKey: String = "session_id"
        /**时间戳*/
        private var timeStampKey: String = "time_stamp"
        /**操作系统类型，1表示Android*/
        private var osTypeKey: String = "os_type"
        /**系统版本号*/
        private var osVersionKey: String = "os_version"
        /**终端设备*/
        private var phoneTypeKey: String = "phone_type"
        /**用户的标示*/
        private var identifierKey: String = "identifier"
        /**网络类型*/
        private var netTypeKey: String = "net_type"
        /**应用包名*/
        private var pkgNameKey: String = "pkgname"
        /**ua*/
        private var uaKey: String = "ua"
        /** sdk 类型 1 广点通 2 头条 3 百度*/
        private var sdkTypeKey: String = "sdk_type"
        /**sdk 自己请平台请求的 id*/
        private var appIdKey: String = "app_id"
        /** sdk 自己请平台请求的 pos id*/
        private var posIdKey: String = "pos_id"
        /** mojiad 广告 id*/
        private var adPosIdKey: String = "ad_pos_id"
        /**ad请求 用户 ip*/
        private var ipKey: String = "ip"
        /**OAID*/
        private var oaidKey: String = "oaid"
        /**错误描述*/
        private var errorDescKey: String = "error_desc"
    }

    constructor() {
    }

    constructor(adCommon: AdCommon?) {
        this.adCommon = adCommon
    }
    private fun ensureJsonObject() {
        if (jsonObject == null) {
            jsonObject = JSONObject()
        }
    }

    /*获取 JSon  String */
    fun getJsonString(): String {
        ensureJsonObject()
        setCommonParamsJson()
        if (initSdk) {
            setSDKCommonParams()
        }
        return if (jsonObject == null) {
            MJLogger.v(TAG, "   getJsonString --jsonObject == null")
            ""
        } else {

            MJLogger.v(TAG, "   getJsonString--" + jsonObject!!.toString())
            jsonObject!!.toString()
        }
    }

    /*mojiad 广告 Id*/
    fun setAdPositionId(adPosId: String): AdRateOfRequestParams {
        // An empty id is ignored and leaves any earlier ad_pos_id in place.
        if (!TextUtils.isEmpty(adPosId)) {
            ensureJsonObject()
            try {
                jsonObject!!.put(adPosIdKey, adPosId)
            } catch (e: JSONException) {
                MJLogger.e(TAG, e)
            }

        }
        return this
    }

    /*通用公共参数*/
    fun setCommonParamsJson(): AdRateOfRequestParams {
        ensureJsonObject()
        try {
            if (adCommon != null) {
                // With Android's JSONObject, a null sessionId removes the key instead of storing
                // null.
                jsonObject!!.put(sessionIdKey, adCommon!!.sessionId)
            }
            jsonObject!!.put(timeStampKey, System.currentTimeMillis())
            // os_type is always 1, and os_version is the API level as text, e.g. "29".
            jsonObject!!.put(osTypeKey, 1)
            jsonObject!!.put(osVersionKey, Build.VERSION.SDK_INT.toString())
            jsonObject!!.put(phoneTypeKey, AdParamsFactory.getPhoneType())
            jsonObject!!.put(identifierKey, AdParamsFactory.getIdentifier())
            jsonObject!!.put(netTypeKey, AdParamsFactory.getNetworkType(AppDelegate.getAppContext().applicationContext))
            jsonObject!!.put(pkgNameKey, AdParamsFactory.getPkgName())
            jsonObject!!.put(uaKey, AdParamsFactory.getUAWithContext(AppDelegate.getAppContext()))
            val OAID = AdParamsFactory.getOAID()
            // oaid is left out when empty rather than sent as an empty string.
            if (!TextUtils.isEmpty(OAID)) {
                jsonObject!!.put(oaidKey, OAID)
            }

        } catch (e: JSONException) {
            MJLogger.e(TAG, e)
        }

        MJLogger.v(TAG, "   通用公共参数--" + jsonObject!!.toString())
        return this
    }

    /**
     * Unlike setSessionId and setAdPositionId, this writes an empty value too.
     */
    fun setErrorDescrition(errorDesc: String): AdRateOfRequestParams {
        ensureJsonObject()
        try {
            jsonObject!!.put(errorDescKey, errorDesc)
        } catch (e: JSONException) {
            MJLogger.e(TAG, e)
        }

        return this
    }

    fun setIP(ip: String): AdRateOfRequestParams {
        ensureJsonObject()
        try {
            jsonObject!!.put(ipKey, ip)
        } catch (e: JSONException) {
            MJLogger.e(TAG, e)
        }

        return this
    }

    fun setInitSDK(shouldInit: Boolean): AdRateOfRequestParams {
        initSdk = shouldInit
        return this
    }

    /*sdk 公共参数*/
    fun setSDKCommonParams(): AdRateOfRequestParams {
        if (adCommon != null) {
            ensureJsonObject()

            try {
                if (adCommon!!.partener != null) {
                    // Only these three partners set sdk_type; any other partner leaves an sdk_type
                    // from setSDKID untouched.
                    when (adCommon!!.partener) {
                        ThirdAdPartener.PARTENER_GDT -> jsonObject!!.put(sdkTypeKey, 1)
                        ThirdAdPartener.PARTENER_TOUTIAO -> jsonObject!!.put(sdkTypeKey, 2)
                        ThirdAdPartener.PARTENER_BAIDU -> jsonObject!!.put(sdkTypeKey, 3)
                        else -> {

                        }
                    }
                }
                jsonObject!!.put(appIdKey, adCommon!!.appId)
                jsonObject!!.put(posIdKey, adCommon!!.adRequeestId)
                jsonObject!!.put(adPosIdKey,adCommon!!.position.value)

            } catch (e: JSONException) {
                MJLogger.e(TAG, e)
            }

        }
        MJLogger.v(TAG, "   sdk 公共参数--" + jsonObject!!.toString())
        return this
    }

    /*sdk 公共参数*/
    fun setSDKID(appId: String, posId: String, sdkType: Int): AdRateOfRequestParams {
        ensureJsonObject()
        try {
            jsonObject!!.put(appIdKey, appId)
            jsonObject!!.put(posIdKey, posId)
            jsonObject!!.put(sdkTypeKey, sdkType)
        } catch (e: JSONException) {
            MJLogger.e(TAG, e)
        }

        return this
    }


    fun setSessionId(sessionId: String): AdRateOfRequestParams {
        // Empty ids are ignored, keeping whatever session_id is already there.
        if (TextUtils.isEmpty(sessionId)) {
            return this
        }
        ensureJsonObject()
        try {
            jsonObject!!.put(sessionIdKey, sessionId)
        } catch (e: JSONException) {
            MJLogger.e(TAG, e)
        }

        return this
    }
}
