/*
 * Holds the LiveData for the fishing home screen and fills three of them from network requests:
 * the home data, the paged catch list and the praise result. Home data takes two steps:
 * getFishingHomeData fetches the response and, on success, loadTideInfo fetches today's tide
 * summary, marks the daily entries that have tide ranges, and only then publishes to mData. Every
 * failure path publishes null, so observers must read null as failure. The catch list pages with
 * pageCursor, which a request with pagePast 0 resets. The remaining LiveData fields are not
 * written by this class.
 */
package com.dradenix.mjfishing.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.http.fishing.FishingDynamicListRequest
import com.dradenix.http.fishing.FishingHomeRequest
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.http.fishing.entity.FishlingDynamicList
import com.dradenix.http.mqn.TopicPraiseRequest
import com.dradenix.http.mqn.entity.TopicPraise
import com.dradenix.http.weather.TideBriefInfoRequest
import com.dradenix.mjfishing.utils.Utils
import com.dradenix.newliveview.rank.AttentionEvent
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class FishingHomeModel : ViewModel(){
    val mData = MutableLiveData<FishingHomeResp>()
    val mFishingDynamicList = MutableLiveData<FishlingDynamicList>()
    val mTopicPraise = MutableLiveData<TopicPraise>()
    val fishInfoBean = MutableLiveData<FishingHomeResp.FishingInfoBean>()
    val weatherdata = MutableLiveData<FishingHomeResp.WeatherData>()
    val hourly = MutableLiveData<MutableList<FishingHomeResp.HourWeatherData>>()
    val attentionEvent = MutableLiveData<AttentionEvent>()
    val shareMainContent = MutableLiveData<String>()
    val tabIndex = MutableLiveData<Int>()
    /**
     * Cursor from the last successful catch-list page, sent with the next request; empty for a
     * first page.
     */
    private var pageCursor = ""

    private fun loadTideInfo(id : Long,long :Double,lat:Double, homeResp: FishingHomeResp?) {
        // The same formatter builds today's date for the request and, through Utils.getDate, the
        // keys used to look up ranges below.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val data = sdf.format(Date())
        TideBriefInfoRequest(data,id,long,lat).execute(object : MJBaseHttpCallback<String>() {
            override fun onSuccess(t: String) {
                var rj: JSONObject?
                try {
                    rj = JSONObject(t)
                } catch (e: JSONException) {
                    rj = null
                }
                // An unparsable body or a missing "ranges" leaves every tide flag unchanged, but
                // homeResp is still published below.
                if (rj != null && rj.opt("ranges") != null) {
                    if (homeResp != null) {
                        val daily = homeResp.daily
                        if (daily != null ) {
                            if (daily.isNotEmpty()){
                                val ranges = rj.optJSONObject("ranges")
                                for (item in daily) {
                                    // predictDate is scaled by 1000 (seconds to milliseconds)
                                    // before being turned into a key, e.g. 1700000000 becomes
                                    // 1700000000000.
                                    val range = ranges?.optJSONObject(Utils.getDate(sdf, item.predictDate * 1000L))
                                    // A day is marked only when its entry holds a "range" array;
                                    // isShowTide is set to true here and never cleared.
                                    if (range?.optJSONArray("range") != null) {
                                        item.isShowTide = true
                                    }
                                }
                            }
                        }
                    }
                }
                mData.value = homeResp
            }

            override fun onFailed(error: MJException) {
                // A failed tide request does not fail the home data; the response is published
                // without tide flags.
                mData.value = homeResp
            }
        })
    }
    /*点赞*/
    fun dynamicPraise(id : String){
        TopicPraiseRequest(id).execute(object : MJBaseHttpCallback<TopicPraise>(){
            override fun onSuccess(t: TopicPraise?) {
                // A response that is OK or carries code 40 is published; anything else, including
                // a null response, publishes null.
                if (t != null && (t.OK() || t.code == 40)){
                    mTopicPraise.value = t
                }else{
                    mTopicPraise.value = null
                }
            }

            override fun onFailed(error: MJException?) {
                mTopicPraise.value = null
            }
        })
    }
    /*鱼获列表*/
    fun getFishingDynamicList(pagePast : Int,placeId : Long){
        // pagePast 0 starts the list over; any other value continues from the stored cursor.
        if (pagePast == 0){
            pageCursor = ""
        }
        FishingDynamicListRequest(pagePast,PAGE_LENGTH,pageCursor, placeId).execute(object : MJBaseHttpCallback<FishlingDynamicList>(){
            override fun onSuccess(t: FishlingDynamicList?) {
                if (t != null && t.OK()){
                    pageCursor = t.page_cursor ?: ""
                    mFishingDynamicList.value = t
                }else{
                    // A failed page publishes null but keeps pageCursor, so retrying with the same
                    // pagePast reuses it.
                    mFishingDynamicList.value = null
                }
            }
            override fun onFailed(error: MJException) {
                mFishingDynamicList.value = null
            }
        })
    }
     /*获取钓场首页数据和钓场信息接口*/
    fun getFishingHomeData(city_id: Long, is_location: Int, longitude: Double, latitude: Double){
        FishingHomeRequest(city_id, is_location, longitude, latitude).execute(object : MJBaseHttpCallback<FishingHomeResp>(){
            override fun onSuccess(t: FishingHomeResp?) {
                // Only an OK response goes on to the tide step, which sets mData from its own
                // callbacks; city_id is passed as the tide request's id.
                if (t != null && t.OK()) {
                    loadTideInfo(city_id, longitude, latitude, t)
                } else {
                    mData.value = null
                }
            }
            override fun onFailed(error: MJException) {
                mData.value = null
            }
        })
    }

    companion object {
        /**
         * Page size sent with every catch-list request.
         */
        const val PAGE_LENGTH = 20
    }
}
