/*
 * Requests a city's ad list, splits it into groups of ads that share an index, and resolves each
 * group separately, collecting the outcomes in resultList before reporting once. sendMsg sorts and
 * groups the server list, adds the group count to indexCount, filters each group and passes it to
 * loadBidPriceAds. That method then runs a price-bid load across several SDK ads, loads one
 * third-party SDK through loadThirdAdData and loadPartnerAd, or takes the first usable ad as it
 * is. Group completions decrement the shared indexCount, and whichever one brings it to zero or
 * below passes resultList to the caller's onSuccess. Statistics calls record the request end,
 * timeouts, failures and empty results along the way.
 */
package com.dradenix.mjad.common.network

import android.content.Context
import android.text.TextUtils

import com.dradenix.launchserver.AdCommonInterface
import com.dradenix.mjad.base.network.AdRequest
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.enumdata.ERROR_CODE
import com.dradenix.mjad.enumdata.MojiAdPositionStat
import com.dradenix.mjad.enumdata.ThirdAdPartener
import com.dradenix.mjad.statistics.AdStatistics
import com.dradenix.mjad.third.LoadBaiduAd
import com.dradenix.mjad.third.LoadGDTAd
import com.dradenix.mjad.third.LoadSDKWithBidPrice
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd
import com.dradenix.mjad.util.AdDispatcher
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger

import java.util.concurrent.atomic.AtomicInteger

/**
 * @Description 广告请求处理，加入竞价策略
 */
class AdIndexPriceRequest constructor(cityId: Int, context: Context?, adPosition: AdCommonInterface.AdPosition?) : AdRequest<AdCommonRequestCallBack>(context, adPosition) {
    /**
     * City id passed to MjAdCommonRequest on each sendMsg; it is set only from the constructor
     * argument.
     */
    var currCityId: Int = -1
    /**
     * Number of index groups still pending for the current request; completion handlers decrement
     * it and the one reaching zero or below delivers resultList. It is atomic because asynchronous
     * callbacks from all groups share it.
     */
    var indexCount: AtomicInteger = AtomicInteger(0)
    /**
     * Ads gathered from all groups into one list; it is cleared at the start of sendMsg and handed
     * to the callback as the final result.
     */
    var resultList: MutableList<AdCommon> = mutableListOf()
    companion object {
        const val TAG = "AdIndexPriceRequest"
    }

    init {
        this.currCityId = cityId
    }

    override fun getAdInfo(callback: AdCommonRequestCallBack?) {
        super.getAdInfo(callback)
    }

    override fun sendMsg(callback: AdCommonRequestCallBack?) {
        resultList.clear()
        // The outer callback drives everything: onSuccess starts the grouping and the per-group
        // loads, while onFailed only records statistics and forwards the error.
        MjAdCommonRequest(currCityId, mContext, mAdPosition).getAdInfo(object : MjAdCommonRequestCallback() {
            override fun onSuccess(result: MutableList<AdCommon>?, sessionId: String?) {
                if (mAdPosition != null && !TextUtils.isEmpty(sessionId)) {
                    AdStatistics.getInstance().endRequestCommonAd(sessionId, mAdPosition.number, System.currentTimeMillis())
                }
                // A null or empty server list is passed through to onSuccess unchanged and
                // processing stops here, so no groups are counted.
                if (null == result || result.isEmpty()) {
                    if (null != callback) {
                        if (mAdPosition != null && !TextUtils.isEmpty(sessionId)) {
                            AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.number)
                        }
                        callback.onSuccess(result, sessionId)
                        MJLogger.d(TAG, "null == result || result.isEmpty()")
                    }
                    return
                }

                //按 index 排序
                result?.takeIf { it.size > 1 }?.sortBy { it.index }

                // mutableMapOf keeps insertion order, so groups are visited in ascending index;
                // for example, indexes 2,1,1 sort to 1,1,2 and give {1=[a,b], 2=[c]}.
                val indexListMap: MutableMap<Long, MutableList<AdCommon>>? = result?.let { list ->
                    //让index相同的在一个集合里
                    val tmpMap = mutableMapOf<Long, MutableList<AdCommon>>()
                    for (item in list) {
                        var indexList: MutableList<AdCommon>?
                        val index = item.index
                        indexList = tmpMap[index]
                        if (indexList == null) {
                            indexList = mutableListOf()
                            tmpMap[index] = indexList
                        }
                        indexList.add(item)
                    }
                    tmpMap
                }
                if (null == indexListMap || indexListMap.isEmpty()) {
                    if (null != callback) {
                        if (mAdPosition != null) {
                            AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.number)
                        }
                        callback.onSuccess(result, sessionId)
                        MJLogger.d(TAG, "indexListMap.isEmpty()")
                    }
                }
                // Every group is counted before any is loaded, so a group that finishes at once
                // cannot bring the counter to zero while others are still waiting.
                if (sessionId != null) {
                    // In the example above the counter rises by 2, so a final callback fires only
                    // after both groups report.
                    indexCount.addAndGet(indexListMap?.size ?: 0)
                } else {
                    // Without a session id the caller immediately receives the still-empty
                    // resultList.
                    callback?.onSuccess(resultList, sessionId)
                }
                indexListMap?.entries?.map {
                    it.key to it.value
                }?.takeIf {
                    it.isNotEmpty()
                }?.forEach { pair: Pair<Long, MutableList<AdCommon>> ->
                    var commonForAnylitics: AdCommon? = null

                    if (!pair.second.isEmpty()) {
                        val entryIterator = pair.second.iterator()
                        try {
                            // Removing through the iterator edits the group list in place, so the
                            // list later given to loadBidPriceAds and checkSDKDone holds only
                            // usable ads. An exception here is logged and the group goes on with
                            // what was found so far.
                            while (entryIterator.hasNext()) {
                                val nextAdCommon = entryIterator.next()
                                //过滤对应的视频广告
                                if (AdDispatcher.checkPreloadVideo(nextAdCommon)
                                        || nextAdCommon == null
                                        || nextAdCommon.adPositionStat == null
                                        || nextAdCommon.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                                    //预加载视频和不支持，就移除
                                    entryIterator.remove()
                                    continue
                                }
                                // The first ad that passes the filter becomes the group's fallback
                                // when fewer than two bid-price ads exist.
                                if(null == commonForAnylitics){
                                    //记录第一个可用的广告
                                    commonForAnylitics = nextAdCommon
                                }

                            }
                        } catch (e: Exception) {
                            MJLogger.e(TAG, e)
                        }
                        val sessionIdTmp = sessionId
                        // A group is loaded only when the session id is present; without it the
                        // group is skipped entirely.
                        if (sessionIdTmp != null) {
                            loadBidPriceAds(pair.second, sessionIdTmp, commonForAnylitics, callback)

                        }
                    }

                }
            }

            // A timeout and other errors go to different statistics, but the caller gets onFailed
            // with the same error code either way.
            override fun onFailed(e: ERROR_CODE?, sessionId: String?) {
                if (mAdPosition != null && !TextUtils.isEmpty(sessionId)) {
                    if (null != e && e == ERROR_CODE.TIMEOUT) {
                        AdStatistics.getInstance().requestCommonAdTimeOut(sessionId, mAdPosition.number)
                    } else {
                        AdStatistics.getInstance().requestCommonAdFail(sessionId, mAdPosition.number)
                    }
                }
                callback?.onFailed(e, sessionId)
            }
        })
    }

    private fun loadBidPriceAds(originList: List<AdCommon>, sessionId: String, commonForAnylitics: AdCommon?, callback: AdCommonRequestCallBack?) {
        // getBidPriceAdArray picks the group's ads that take part in price bidding.
        val bidPriceAds = AdDispatcher.getBidPriceAdArray(originList)
        // With at least two bid-price ads the whole group goes to LoadSDKWithBidPrice; otherwise
        // the first usable ad decides the path.
        if (!bidPriceAds.isEmpty() && bidPriceAds.size >= 2) {
            //两个及以上可竞价的广告时，交给各SDK竞价请求
            if (MJLogger.isDevelopMode()){
                MJLogger.d(TAG, " adPosition${mAdPosition.name}执行竞价策略 " + bidPriceAds.size)
                for (tmp in originList){
                    MJLogger.d(TAG, " adPosition${mAdPosition.name}  价格- ${tmp.adPrice}  优先级- ${tmp.priority}   id-${tmp.id}    ${tmp.adPositionStat}")
                }
            }
            // The full filtered group, not only the bid-price subset, is passed to the SDK loader.
            // A success adds its ad to resultList and a failure adds nothing, and both count the
            // group as finished.
            LoadSDKWithBidPrice().loadAD(mContext, originList, object : ISDKRequestCallBack {
                override fun onFailed(e: ERROR_CODE, sessionId: String) {
                    MJLogger.d(TAG, " 失败回调====adPosition${mAdPosition.name}执行竞价策略 " + bidPriceAds.size)
                    indexCount.decrementAndGet()
                    if (null != callback && indexCount.get() <= 0) {
                        callback.onSuccess(resultList, sessionId)
                    }
                }

                override fun onSuccess(ad: AdCommon, sessionId: String) {
                    MJLogger.d(TAG, " 成功回调====adPosition${mAdPosition.name}执行竞价策略 " + bidPriceAds.size)
                    resultList.add(ad)
                    indexCount.decrementAndGet()
                    if (null != callback && indexCount.get() <= 0) {
                        callback.onSuccess(resultList, sessionId)
                    }
                }

            }, sessionId)
        } else {
            // A group with no usable ad counts as finished with nothing added; for example, a
            // counter of 2 drops to 1 here, so nothing is delivered yet.
            if (commonForAnylitics == null) {
                if (mAdPosition != null) {
                    AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.number)
                }
                indexCount.decrementAndGet()
                if (null != callback && indexCount.get() <= 0) {
                    callback.onSuccess(resultList, sessionId)
                }
            } else {
                if (commonForAnylitics.position != null) {
                    AdStatistics.getInstance().setCommonAdId(sessionId, commonForAnylitics.position.value, commonForAnylitics.id)
                }
                // Ads marked for third-party SDK priority load asynchronously and decrement the
                // counter from their own callbacks, not here.
                if (commonForAnylitics.adPositionStat === MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    //third  sdk
                    commonForAnylitics.position?.let {
                        AdStatistics.getInstance().startRequestCommonThirdAd(sessionId, it.value, System.currentTimeMillis())
                    }
                    //这里，在加三方广告的时候，也必须加上完成判定
                    loadThirdAdData(originList, sessionId, commonForAnylitics, callback)
                } else {
                    // Any other usable ad is taken as it is, without an SDK load.
                    resultList.add(commonForAnylitics)
                    indexCount.decrementAndGet()
                    if (null != callback && indexCount.get() <= 0) {
                        callback.onSuccess(resultList, sessionId)
                    }
                }
                if (commonForAnylitics.adPositionStat === null || commonForAnylitics.adPositionStat === MojiAdPositionStat.AD_UNAVAILABLE) {
                    if (null != mAdPosition) {
                        AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.number)
                    }
                }
            }
        }
    }


    /**
     * 加载第三方广告
     */
    fun loadThirdAdData(adCommons: List<AdCommon>, sessionId: String, adCommon: AdCommon, callback: AdCommonRequestCallBack?) {
        // The partner decides which SDK loader runs; with no partner the group is counted as
        // finished immediately.
        var partener = adCommon.partener
        if (partener != null) {
            loadPartnerAd(partener, sessionId, adCommon, object : ISDKRequestCallBack {
                override fun onFailed(e: ERROR_CODE, sessionId2: String) {
                    indexCount.decrementAndGet()
                    if (null != callback && indexCount.get() <= 0) {
                        callback.onSuccess(resultList, sessionId2)
                    }
                }

                override fun onSuccess(result: AdCommon, sessionId2: String) {
                    //加入到最终请求的结果中来，
                    resultList.add(result)
                    indexCount.decrementAndGet()
                    // Besides the counter reaching zero, delivery from this path also needs
                    // checkSDKDone to report the group's SDK ads as done. When it does not, this
                    // callback delivers nothing even if it was the last pending group.
                    if (AdDispatcher.checkSDKDone(adCommons)) {
                        if (null != callback && indexCount.get() <= 0) {
                            callback.onSuccess(resultList, sessionId2)
                        }
                    }
                }

            }, callback)
        } else {
            indexCount.decrementAndGet()
            if (null != callback && indexCount.get() <= 0) {
                callback.onSuccess(resultList, sessionId)
            }
        }
    }


    /**
     * Dispatches to the Baidu, GDT or TouTiao loader, each reporting back through sdkCallback;
     * Baidu and GDT use the application context, and TouTiao uses the request's context.
     */
    private fun loadPartnerAd(partener: ThirdAdPartener, sessionId: String, common: AdCommon, sdkCallback: ISDKRequestCallBack, requestCallback: AdCommonRequestCallBack?) {
        when (partener) {
            ThirdAdPartener.PARTENER_BAIDU -> {
                LoadBaiduAd.Builder()
                    .setContext(AppDelegate.getAppContext())
                    .setSessionId(sessionId)
                    .setAdCommon(common)
                    .setISDKRequestCallBack(sdkCallback)
                    .setSupportHttps(true)
                    .build()
                    .loadAd()
            }
            ThirdAdPartener.PARTENER_GDT -> LoadGDTAd(AppDelegate.getAppContext(), sessionId, false, common, sdkCallback)
            ThirdAdPartener.PARTENER_TOUTIAO -> LoadTouTiaoAd(mContext, sessionId, common, sdkCallback)
            else -> {
                requestCallback!!.onFailed(ERROR_CODE.NODATA, sessionId)
            }
        }
    }

}
