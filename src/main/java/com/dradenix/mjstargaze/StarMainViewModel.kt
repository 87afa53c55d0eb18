/*
 * Loads stargazing page data for a city and publishes it to observers through LiveData.
 * getOperationEvent fetches the page's operation events, copies the banner, moon and zodiac slots
 * into the shared totleBean, and posts it. When a zodiac slot is present it also calls loadZodiac,
 * which stores a successful result in the same bean and posts it again. getStarDate separately
 * fetches the main star data into mStarLiveData.
 */
package com.dradenix.mjstargaze

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.stargaze.StarGazeMainBean
import com.dradenix.http.stargaze.StarGazeMainRequest
import com.dradenix.http.zodiac.ZodiacDayRequest
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class StarMainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Receives totleBean on success and null when the event update fails.
     */
    val operationLiveData by lazy { MutableLiveData<StarGazeTotleBean>() }
    val mStarLiveData by lazy { MutableLiveData<StarGazeMainBean>() }
    /**
     * Shared by every callback and never reset, so slots filled by an earlier successful update
     * stay set if a later update lacks them.
     */
    val totleBean by lazy { StarGazeTotleBean() }

    fun getOperationEvent(info: AreaInfo) {
        OperationEventManager.getInstance().requestEventUpdate(info, OperationEventPage.P_STAR_GAZE.pageStr, object : OperationEventUpdateListener {

            override fun onFailure() {
                operationLiveData.value = null
            }

            override fun onSuccess() {
                val bannerEvent = OperationEventManager.getInstance().getEventByPosition(
                        OperationEventPosition(info.cityId, OperationEventPage.P_STAR_GAZE, OperationEventRegion.R_STARRY_BANNER))
                if (bannerEvent != null && !bannerEvent.entrance_res_list.isNullOrEmpty()) {
                    // Only the first entry of a non-empty list is kept as banner data.
                    totleBean.bannerData = bannerEvent.entrance_res_list[0]
                }
                val moonEvent = OperationEventManager.getInstance().getEventByPosition(
                        OperationEventPosition(info.cityId, OperationEventPage.P_STAR_GAZE, OperationEventRegion.R_STARRY_MOON))
                if (moonEvent != null) {
                    // Unlike the banner, the moon and zodiac slots keep the whole event and only
                    // need a non-null list, even an empty one.
                    if (!(moonEvent.entrance_res_list == null)) {
                        totleBean.moonData = moonEvent
                    }
                }
                val zodiacEvent = OperationEventManager.getInstance().getEventByPosition(
                        OperationEventPosition(info.cityId, OperationEventPage.P_STAR_GAZE, OperationEventRegion.R_STARRY_ZODIAC))
                if (zodiacEvent != null) {
                    if (!(zodiacEvent.entrance_res_list == null)) {
                        totleBean.zodiacData = zodiacEvent
                        // Requests zodiac predictions for the current time. The bean is posted
                        // below without waiting for this request, and loadZodiac posts it again if
                        // the request succeeds.
                        loadZodiac(System.currentTimeMillis())
                    }
                }
                operationLiveData.value = totleBean
            }
        })
    }

    fun getStarDate(cityId: Int, type: Int) {
        StarGazeMainRequest(cityId, type).execute(object : MJBaseHttpCallback<StarGazeMainBean>() {
            override fun onSuccess(info: StarGazeMainBean?) {
                // The response is posted whatever its code, so observers must check the code
                // themselves; a null body throws here.
                if (info!!.code == 0) {
                    mStarLiveData.value = info
                } else {
                    mStarLiveData.value = info
                }
            }

            override fun onFailed(e: MJException?) {
                mStarLiveData.value = null
            }

        })
    }

    fun loadZodiac(mPredictDate: Long) {
        ZodiacDayRequest(mPredictDate).execute(object : MJBaseHttpCallback<ZodiacListResp>() {
            override fun onSuccess(zodiacResp: ZodiacListResp?) {
                // Non-zero codes leave the bean and the LiveData untouched.
                if (zodiacResp!!.code == 0) {
                    totleBean.zodiacBean = zodiacResp
                    operationLiveData.value = totleBean
                }

            }

            // A failed zodiac request posts nothing.
            override fun onFailed(e: MJException) {
            }

        })
    }

}
