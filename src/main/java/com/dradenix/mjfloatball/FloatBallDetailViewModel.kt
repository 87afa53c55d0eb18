/*
 * Fetches content for the float ball detail page: a hot-picture waterfall, a nearby video and live
 * list, and a banner from operation events, and publishes each through LiveData. The two content
 * requests write into one shared FloatDetailBean, and each success re-posts that same object on
 * nearLiveData, so an observer sees whichever parts have arrived so far. A failure of either
 * request posts null instead. The banner path is separate: it asks the operation-event manager to
 * refresh, then reads the first entrance resource at the float ball banner position for the given
 * city.
 */
package com.dradenix.mjfloatball

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.snsforum.BlockHotPictureRequest
import com.dradenix.http.snsforum.NearLiveRequest
import com.dradenix.http.snsforum.entity.NearLiveResult
import com.dradenix.http.snsforum.entity.WaterFallPictureResult
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class FloatBallDetailViewModel : ViewModel() {
    /**
     * Observers must handle null, since either request's failure sets it even after the other has
     * filled the bean.
     */
    val nearLiveData: MutableLiveData<FloatDetailBean> by lazy {
        MutableLiveData<FloatDetailBean>()
    }
    val bannerLiveData: MutableLiveData<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> by lazy {
        MutableLiveData<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>()
    }
    /**
     * One instance lives as long as the ViewModel, and both request callbacks mutate it, so
     * results from earlier calls persist across later ones.
     */
    private val floatDetailBean: FloatDetailBean by lazy {
        FloatDetailBean()
    }

    //image
    fun getHotPictureRequest(
        block_id: Long,
        page_past: Int,
        page_length: Int,
        page_cursor: String,
        currentCityId: Int
    ) {
        BlockHotPictureRequest(
            block_id,
            page_past,
            page_length,
            page_cursor,
            currentCityId.toLong()
        )
            .execute(object : MJBaseHttpCallback<WaterFallPictureResult?>() {

                override fun onFailed(e: MJException?) {
                    nearLiveData.value = null
                }

                override fun onSuccess(waterFallPictureResult: WaterFallPictureResult?) {
                    // Only the picture part is replaced; a nearLiveResult from an earlier call
                    // stays in the bean.
                    floatDetailBean.waterFallPictureResult = waterFallPictureResult
                    // The same object is posted each time, so observers get the same reference
                    // with changed fields.
                    nearLiveData.value = this@FloatBallDetailViewModel.floatDetailBean
                }
            })
    }

    //video & liveStream
    fun getNearLiveRequest(
        city_id: Int,
        latitude: Double,
        longitude: Double,
        page_past: Int,
        page_length: Int,
        page_cursor: String,
        type: Int
    ) {
        // city_id is widened to Long for the request, as is the city id in the picture request.
        NearLiveRequest(
            city_id.toLong(),
            latitude,
            longitude,
            page_past,
            page_length,
            page_cursor,
            type
        ).execute(object : MJBaseHttpCallback<NearLiveResult?>() {
            override fun onFailed(e: MJException?) {
                nearLiveData.value = null
            }

            override fun onSuccess(nearLiveResult: NearLiveResult?) {
                // Only the live part is replaced; an earlier waterFallPictureResult stays in the
                // bean.
                floatDetailBean.nearLiveResult = nearLiveResult
                nearLiveData.value = this@FloatBallDetailViewModel.floatDetailBean
            }
        })
    }

    fun getOperationEvent(info: AreaInfo) {
        OperationEventManager.getInstance()
            .requestEventUpdate(
                info,
                OperationEventPage.P_FLOAT_BALL.pageStr,
                object : OperationEventUpdateListener {
                    override fun onFailure() {
                        this@FloatBallDetailViewModel.bannerLiveData.value = null
                    }

                    // onSuccess carries no data, so the event is looked up afterwards from the
                    // manager by city, page and region.
                    override fun onSuccess() {
                        val operationEvent = OperationEventManager.getInstance()
                            .getEventByPosition(
                                OperationEventPosition(
                                    info.cityId,
                                    OperationEventPage.P_FLOAT_BALL,
                                    OperationEventRegion.R_BALL_BANNER
                                )
                            )
                        // A null event, a null list or an empty list all clear the banner, so the
                        // index below is only read when at least one entry exists.
                        if (operationEvent == null || operationEvent.entrance_res_list == null || operationEvent.entrance_res_list.isEmpty()) {
                            this@FloatBallDetailViewModel.bannerLiveData.value = null
                        } else {
                            // Only the first entrance resource is published; any others are
                            // ignored.
                            this@FloatBallDetailViewModel.bannerLiveData.value =
                                operationEvent.entrance_res_list[0]
                        }
                    }
                }
            )
    }
}
