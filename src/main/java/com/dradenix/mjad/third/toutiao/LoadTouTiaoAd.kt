/*
 * The init block gets the SDK manager for the record's app id from TTAdSdkManager. It fails at
 * once when the record or an id is missing, or when no manager comes back. Otherwise it requests
 * one feed ad for the request id, and the listener stores the first ad in the record and reports
 * success, or reports NODATA.
 */
package com.dradenix.mjad.third.toutiao

import android.content.Context
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.common.network.ISDKRequestCallBack
import com.dradenix.mjad.enumdata.ERROR_CODE

/**
 * Loads a Toutiao feed ad into an ad record (ttFeedAd) as soon as it is made. No ad, or an ad
 * record without the Toutiao ids, is NODATA.
 */
class LoadTouTiaoAd(context: Context, sessionId: String, adCommon: AdCommon?, callBack: ISDKRequestCallBack) {
    init {
        // Both ids must be non-empty before TTAdSdkManager is asked. A null manager then counts as
        // NODATA, like a missing id.
        val manager = if (adCommon == null || TextUtils.isEmpty(adCommon.appId) || TextUtils.isEmpty(adCommon.adRequeestId)) null
        else TTAdSdkManager.get(adCommon.appId)
        if (manager == null) {
            callBack.onFailed(ERROR_CODE.NODATA, sessionId)
        } else {
            // adCommon is non-null here, since a null record leaves manager null.
            manager.createAdNative(context).loadFeedAd(AdSlot.Builder().setCodeId(adCommon!!.adRequeestId).setAdCount(1).build(),
                object : TTAdNative.FeedAdListener {
                    override fun onError(code: Int, message: String?) {
                        // Any SDK error code and message become NODATA.
                        callBack.onFailed(ERROR_CODE.NODATA, sessionId)
                    }

                    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                        // isNullOrEmpty also smart-casts ads to non-null, so ads[0] below needs no
                        // null check.
                        if (ads.isNullOrEmpty()) {
                            callBack.onFailed(ERROR_CODE.NODATA, sessionId)
                        } else {
                            adCommon.ttFeedAd = ads[0]
                            callBack.onSuccess(adCommon, sessionId)
                        }
                    }
                })
        }
    }
}
