/*
 * Fetches ads for a feed and city, drops those that cannot be shown or that lack a positive module
 * index, and hands the rest to the caller. Failures are forwarded unchanged.
 */
package com.dradenix.mjad.common.network

import android.content.Context

import com.dradenix.launchserver.AdCommonInterface
import com.dradenix.mjad.base.network.AdRequest
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.enumdata.ERROR_CODE
import com.dradenix.mjad.enumdata.MojiAdPositionStat
import com.dradenix.tool.AppDelegate

/**
 * @Description 取多个banner广告
 */
class AdLiveIndexBannerMultiRequest(feedId: Int, cityId: Int, context: Context, adPosition: AdCommonInterface.AdPosition) : AdRequest<AdCommonRequestCallBack>(context, adPosition) {
    private var cityId: Int = -1
    private var feedId: Int = -1

    init {
        this.cityId = cityId
        this.feedId = feedId
    }

    override fun getAdInfo(callback: AdCommonRequestCallBack) {
        super.getAdInfo(callback)
    }

    override fun sendMsg(callback: AdCommonRequestCallBack?) {
        // The request uses the application context rather than the context given to the
        // constructor.
        MjAdCommonRequest(feedId, cityId, AppDelegate.getAppContext(), mAdPosition).getAdInfo(object : MjAdCommonRequestCallback() {
            override fun onFailed(e: ERROR_CODE, sessionId: String) {
                callback!!.onFailed(e, sessionId)
            }

            override fun onSuccess(result: MutableList<AdCommon>?, sessionId: String) {
                result?.apply {
                    //判断是否支持
                    val iterator = iterator()
                    while (iterator.hasNext()) {
                        val common = iterator.next()
                        // An ad is kept only if it is non-null, has an availability state other
                        // than null or AD_UNAVAILABLE, and has a module_index of 1 or more; for
                        // example, an ad with module_index 0 is removed.
                        if (common == null || common.adPositionStat == null ||
                            common.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE
                            || common.module_index <= 0) {
                            iterator.remove()
                        }
                    }
                }
                // The list is filtered in place and may end up empty; a null result is passed on
                // as null.
                callback?.onSuccess(result, sessionId)
            }
        })
    }
}
