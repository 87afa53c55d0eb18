/*
 * Loads the red-leaves screens' data over HTTP and pushes each result into one of three LiveData
 * holders: the domestic home page, the foreign search, and the nearby spots list.
 * requestCnLeafData starts three independent requests at once (operation events, the leaf list and
 * the city list), so their results can arrive in any order and each one fills its own part of
 * mCnLeafLiveData. A successful operation-event update chains into a second request for live
 * pictures. The nearby flow tries the inner search first and falls back to the outer one, and both
 * share nearbyPage as the paging cursor.
 */
package com.dradenix.redleaves.data

import android.text.TextUtils
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.redleaves.LeafRequest
import com.dradenix.http.redleaves.RLSearchRequest
import com.dradenix.http.redleaves.entity.LeafResult
import com.dradenix.http.redleaves.entity.RLSearchResponse
import com.dradenix.http.snsforum.PromotionHotPictureRequest
import com.dradenix.http.snsforum.entity.WaterFallPictureResult
import com.dradenix.http.sunstroke.SunstrokeCitysRequest
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEvent
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJBaseRequest
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger

class LeafRepository {

    companion object {
        /**
         * NearbyLiveData compares a page's size against this to decide whether more outer pages
         * exist, so it has to match the page size of 20 passed to the nearby requests.
         */
        const val PAGE_NO = 20
    }

    /**
     * 映射出国内首页数据
     */
    val mCnLeafLiveData: LeafLiveData by lazy { LeafLiveData() }

    /**
     * 国外搜索数据
     */
    val mCountryLiveData: CountryLiveData by lazy { CountryLiveData() }

    /**
     * Holds the latest foreign search so a new search can cancel the one still running, and only
     * the newest keyword's result is delivered.
     */
    private var searchRequest: RLSearchRequest? = null

    /**
     * nearby页数
     */
    private var nearbyPage = 1

    /**
     * 好去处数据
     */
    val mNearbyLiveData: NearbyLiveData by lazy { NearbyLiveData() }

    /**
     * [requestCnLeafData]的时候一并加载城市数据
     */
    private fun loadCityData() {
        // Failure, a null body, a non-OK status and an empty city list all publish null, so
        // observers see one "no city data" state.
        SunstrokeCitysRequest().execute(object : MJHttpCallback<SunstrokeCitysBean>() {
            override fun onFailed(e: MJException) {
                MJLogger.e("LeafRepository", e)
                mCnLeafLiveData.setCityData(null)
            }

            override fun onSuccess(result: SunstrokeCitysBean?) {
                // A linked map keeps provinces in the order they first appear in the response, and
                // each province keeps the server's city order. For example, cities A(p1), B(p2),
                // C(p1) give p1=[A, C], p2=[B].
                val groupByProvinces = linkedMapOf<String, MutableList<SunstrokeCitysBean.CityInfo>>()
                if (result == null || !result.OK() || result.citys.isNullOrEmpty()) {
                    mCnLeafLiveData.setCityData(null)
                    return
                }
                result.citys.forEach {
                    val list = groupByProvinces.getOrPut(it.province) { mutableListOf() }
                    list.add(it)
                }
                mCnLeafLiveData.setCityData(groupByProvinces)
            }

        })
    }


    private fun getBannerData(info: AreaInfo): BannerData? {

        // Reads the banner event that OperationEventManager already holds, so it only returns
        // fresh data after requestEventUpdate has succeeded.
        val event = OperationEventManager.getInstance().getEventByPosition(
            OperationEventPosition(
                info.cityId, OperationEventPage.P_RED_LEAVES,
                OperationEventRegion.R_RED_LEAVES_BANNER
            )
        )
        return toBannerData(event)
    }

    private fun getShareEvent(info: AreaInfo): OperationEvent? {

        return OperationEventManager.getInstance().getEventByPosition(
            OperationEventPosition(
                info.cityId, OperationEventPage.P_RED_LEAVES,
                OperationEventRegion.R_RED_LEAVES_SHARE
            )
        )
    }

    private fun requestOperationEvents(info: AreaInfo) {
        // The getters used on success read events cached by this update. On failure, only the
        // banner and activity data are cleared, and the share and subscribe actions keep whatever
        // they held before.
        OperationEventManager.getInstance().requestEventUpdate(info, OperationEventPage.P_RED_LEAVES.pageStr, object : OperationEventUpdateListener {
            override fun onSuccess() {
                //Banner部分
                val data = getBannerData(info)
                //setBanner
                mCnLeafLiveData.setBannerData(data)

                val shareEvent = getShareEvent(info)
                // A missing share event or picture path passes null, which clears the share
                // action.
                mCnLeafLiveData.setShareAction(shareEvent?.picture_path)

                val subscribeEvent = OperationEventManager.getInstance().getEventByPosition(
                    OperationEventPosition(
                        info.cityId, OperationEventPage.P_RED_LEAVES,
                        OperationEventRegion.R_RED_LEAVES_SUBSCRIBE
                    )
                )
                mCnLeafLiveData.setSubAction(subscribeEvent?.picture_path)

                //直播部分
                val liveViewData = getLiveViewData(info)
                // The live-view event must parse as "name+id" before any pictures are requested.
                // Otherwise the activity data is cleared right away.
                requestActivityPictures(liveViewData)
            }

            override fun onFailure() {
                mCnLeafLiveData.setBannerData(null)
                mCnLeafLiveData.setActivityData(null, null, 0)
            }
        })
    }

    /**
     * 加载国内首页数据
     */
    fun requestCnLeafData(info: AreaInfo) {
        //请求广告位
        requestOperationEvents(info)
        //请求主页数据
        requestLeafData(info, false)
        //加载城市数据
        loadCityData()
    }

    /**
     * 国外搜索框搜索
     * @param cityId 当前城市ID
     * @param keyWord 搜索关键字
     */
    fun requestCountrySpot(cityId: Int, keyWord: String, lon: Double, lat: Double, page_no: Int, page_size: Int) {
        // Both flags are set before the request starts, so the result can be shown as search or
        // browse results and as a first page or an appended page.
        mCountryLiveData.setSearch(!TextUtils.isEmpty(keyWord))
        mCountryLiveData.setFirstPage(page_no == 1)
        searchRequest?.cancelRequest()
        //国外
        searchRequest = RLSearchRequest(cityId, keyWord, 2, lon, lat, -1, page_no, page_size)
        searchRequest?.execute(object : MJHttpCallback<RLSearchResponse?>() {
            override fun onFailed(e: MJException?) {
                mCountryLiveData.setData(null, true)
            }

            override fun onSuccess(result: RLSearchResponse?) {
                if (result == null || !result.OK()) {
                    onFailed(null)
                    return
                }
                mCountryLiveData.setData(result, false)
            }
        })
    }

    /**
     * 加载国内首页数据
     * @param info 当前城市信息
     * @param loadMore 是否为上拉加载，上拉加载取得的数据
     */
    fun requestLeafData(info: AreaInfo, loadMore: Boolean) {
        val encryData = ""
        val leafRequest: MJBaseRequest<String, LeafResult>
        // Only the first load for a located city sends the last recorded location. Load-more
        // requests, and cities that are not located, use the same fixed coordinate values. These
        // are also the fallback when no location history exists.
        if (info.isLocation && !loadMore) {
            val historyLocation =
                HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
            leafRequest = LeafRequest(
                info.cityId,
                historyLocation?.longitude ?: -11111.0,
                historyLocation?.latitude ?: -11111.0, getLeafPageType(loadMore), 0, 3, encryData
            )
        } else {
            leafRequest = LeafRequest(info.cityId, -11111.0, -11111.0, getLeafPageType(loadMore), 0, 3, encryData)
        }
        leafRequest.execute(object : MJHttpCallback<LeafResult>() {
            override fun onFailed(e: MJException?) {
                MJLogger.d("LeafRepository", "requestLeafData onFailed: ${e?.message}")
                mCnLeafLiveData.setLeafData(null, true, loadMore)
            }

            override fun onSuccess(result: LeafResult?) {
                if (result == null || !result.OK()) {
                    // A null or non-OK body reuses the failure path, so it is reported as a
                    // failure with the same loadMore flag.
                    onFailed(null)
                    return
                }
                mCnLeafLiveData.setLeafData(result, false, loadMore)
            }

        })
    }

    /**
     * 当国内的数据没有的时候，请求国外的数据
     */
    fun requestNearbyInner(cityId: Int, lon: Double, lat: Double) {
        // Resets the cursor because every inner search starts a fresh nearby list.
        nearbyPage = 1
        val nearbyRequest = RLSearchRequest(cityId, "", 0, lon, lat, 1, 1, 20)
        nearbyRequest.execute(object : MJHttpCallback<RLSearchResponse?>() {
            override fun onFailed(e: MJException?) {
                mNearbyLiveData.setNearbyInner(null, true)
            }

            override fun onSuccess(result: RLSearchResponse?) {
                if (result == null || !result.OK()) {
                    onFailed(null)
                    return
                }
                // This is true when attractions is null or empty: null != false holds, and so does
                // true != false. Both cases fall back to the outer search, starting from its first
                // page.
                if ((result.attractions?.isNullOrEmpty() != false)) {
                    requestNearbyOuter(cityId, lon, lat, true)
                } else {
                    mNearbyLiveData.setNearbyInner(result, false)
                }
            }
        })
    }

    /**
     * 外层:国外最热数据
     */
    fun requestNearbyOuter(cityId: Int, lon: Double, lat: Double, isFromInner: Boolean) {
        // A fallback from the inner search begins a new list. Called directly, the request
        // continues from the page reached so far.
        if (isFromInner) {
            nearbyPage = 1
        }
        val nearbyRequest = RLSearchRequest(cityId, "", 0, lon, lat, 2, nearbyPage, 20)
        MJLogger.d("LeafRepository", "nearby page $nearbyPage")
        nearbyRequest.execute(object : MJHttpCallback<RLSearchResponse?>() {
            override fun onFailed(e: MJException?) {
                mNearbyLiveData.setNearbyOuter(null, isFromInner, nearbyPage == 1, true)
            }

            override fun onSuccess(result: RLSearchResponse?) {
                if (result == null || !result.OK()) {
                    onFailed(null)
                    return
                }

                // An empty page is published with no data and does not advance nearbyPage, so a
                // retry asks for the same page again.
                if ((result.attractions?.isNullOrEmpty() != false)) {
                    mNearbyLiveData.setNearbyOuter(null, isFromInner, nearbyPage == 1, false)
                } else {
                    mNearbyLiveData.setNearbyOuter(result, isFromInner, nearbyPage == 1, false)
                    // The page is advanced only after a non-empty page has been published. That is
                    // why nearbyPage == 1 above still describes the page that was just delivered.
                    nearbyPage++
                }
            }
        })
    }

    /**
     * 请求直播.
     * @param liveViewData 直播来源,为空或无有效ID时置空活动数据
     */
    private fun requestActivityPictures(liveViewData: LiveViewData?) {
        // An id of 0 or below counts as no promotion. parsePromotion returns null in that case, or
        // when the entrance name is malformed.
        if (liveViewData != null && liveViewData.promotion_id > 0) {
            val activityPictureRequest = PromotionHotPictureRequest(liveViewData.promotion_id, 0, 3, null)
            activityPictureRequest.execute(object : MJHttpCallback<WaterFallPictureResult?>() {
                override fun onFailed(e: MJException) {
                    mCnLeafLiveData.setActivityData(null, null, 0)
                }

                override fun onSuccess(result: WaterFallPictureResult?) {
                    // A null result and an empty picture list both clear the activity data, the
                    // same as a failed request.
                    if (result?.picture_list.isNullOrEmpty()) {
                        mCnLeafLiveData.setActivityData(null, null, 0)
                    } else {
                        mCnLeafLiveData.setActivityData(
                            result?.picture_list,
                            liveViewData.promotion_name,
                            liveViewData.promotion_id
                        )
                    }
                }
            })
        } else {
            mCnLeafLiveData.setActivityData(null, null, 0)
        }
    }


    private fun parsePromotion(event: OperationEvent?): LiveViewData? {
        if (event?.entrance_res_list != null && event.entrance_res_list.isNotEmpty()) {
            val entranceResBean = event.entrance_res_list[0]
            if (!TextUtils.isEmpty(entranceResBean.entrance_name)) {
                // 格式: 名称+ID
                val info = entranceResBean.entrance_name
                // Example: "Maple+123" gives ["Maple", "123"]. "Maple+" becomes ["Maple"] once the
                // trailing empty part is dropped, so the size check below rejects it. Any parts
                // after the second are ignored.
                val strings = info.split(Regex("\\+")).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (strings.size < 2) {
                    return null
                }
                // A non-numeric id such as "Maple+abc" makes the whole entry count as no
                // promotion.
                val promotionId = try {
                    strings[1].toLong()
                } catch (e: NumberFormatException) {
                    return null
                }
                val liveViewData = LiveViewData()
                liveViewData.promotion_name = strings[0]
                liveViewData.promotion_id = promotionId
                return liveViewData
            }
        }
        return null
    }

    private fun getLiveViewData(info: AreaInfo): LiveViewData? {
        val event = OperationEventManager.getInstance().getEventByPosition(
            OperationEventPosition(
                info.cityId, OperationEventPage.P_RED_LEAVES,
                OperationEventRegion.R_RED_LEAVES_LIVE_VIEW
            )
        )
        return parsePromotion(event)
    }

    private fun toBannerData(bean: OperationEvent?): BannerData? {
        if (bean == null) {
            return null
        }
        val bannerData = BannerData()
        // An event with no entrance resources still gives a non-null BannerData with bannerPages
        // left at its default. Only a missing event gives null.
        if (!bean.entrance_res_list.isNullOrEmpty()) {
            bannerData.bannerPages = bean.entrance_res_list
        }
        return bannerData
    }

    private fun getLeafPageType(loadMore: Boolean): Int {
        return 0
    }
}
