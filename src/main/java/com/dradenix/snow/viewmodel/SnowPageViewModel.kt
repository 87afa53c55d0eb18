/*
 * Gathers everything the snow page shows for a city into one SnowPageInfo published on mLiveData:
 * the city's snow record, a snow map loaded through RxJava, and a banner and activity taken from
 * operation events for the current area. request raises a generation number, drops any running map
 * load, clears state and starts the sources together. Each source stores its part and calls
 * publishIfReady, which waits for info, map and activity before setting isEmpty or isFailure and
 * pushing the object. The banner is not awaited, but every path stores it ahead of the activity
 * step in the same callback. An activity needs a second request for its hot pictures, chained
 * after the operation events answer.
 */
package com.dradenix.snow.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.pb.SnowMapRequest
import com.dradenix.http.snow.SnowPageInfoRequest
import com.dradenix.http.snow.bean.SnowActivity
import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.http.snsforum.PromotionHotPictureRequest
import com.dradenix.http.snsforum.entity.WaterFallPictureResult
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SnowPageViewModel(application: Application) : AndroidViewModel(application) {

    private val mLiveDataDelegate = lazy {
        MutableLiveData<SnowPageInfo>()
    }

    private val dataDelegate = lazy { SnowPageInfo() }

    /**
     * Kept so that a new request or onCleared can stop a map load that is still running.
     */
    private var mapSubscription: Disposable? = null

    /**
     * Raised by each request. The record callbacks compare it with the value they captured and
     * ignore answers from an older round.
     */
    private var requestGeneration = 0

    private var hasInfo = false
    private var hasMap = false
    private var hasActivity = false

    val mLiveData: MutableLiveData<SnowPageInfo> by mLiveDataDelegate
    val data: SnowPageInfo by dataDelegate

    /**
     * When true, the operation-event lookup is skipped and a fixed banner and activity are used
     * instead.
     */
    private var useTestData: Boolean = false

    companion object {
        const val TAG = "SnowPageViewModel"
    }

    private fun requestPageInfo(cityId: Long) {
        val request = SnowPageInfoRequest(cityId)
        val generation = requestGeneration

        request.execute(object : MJBaseHttpCallback<SnowRecordInfo>() {
            override fun onSuccess(info: SnowRecordInfo?) {
                if (generation != requestGeneration) return
                when {
                    info == null -> onFailed(null)
                    // Code 2 is let through before the OK() check so publishIfReady turns it into
                    // an empty page, with its desc as the message.
                    info.code == 2 -> onInfoLoaded(info)
                    !info.OK() -> onFailed(null)
                    else -> onInfoLoaded(info)
                }
            }

            override fun onFailed(e: MJException?) {
                if (generation != requestGeneration) return
                onInfoLoaded(null)
            }
        })
    }

    private fun requestMap() {
        val request = SnowMapRequest()
        // The request runs on the io scheduler and results come back on the main thread, where
        // mLiveData.value is set.
        mapSubscription = Observable.create(SnowMapOnSubscribe(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<SnowMapInfo> { t ->
                    onMapLoaded(t)
                }, Consumer<Throwable> {
                    // A map error still marks the map as finished, leaving data.map null, so the
                    // page can publish without it.
                    hasMap = true
                    publishIfReady()
                })
    }

    private fun onInfoLoaded(info: SnowRecordInfo?) {
        data.info = info
        hasInfo = true
        publishIfReady()
    }

    private fun onMapLoaded(map: SnowMapInfo) {
        hasMap = true
        data.map = map
        publishIfReady()
    }

    private fun onBannerLoaded(banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean?) {
        data.banner = banner
        publishIfReady()
    }

    private fun onActivityLoaded(activity: SnowActivity?) {
        data.activity = activity
        hasActivity = true
        publishIfReady()
    }

    // Publishes once info, map and activity have finished; the banner is not awaited
    private fun publishIfReady() {
        if (hasInfo && hasActivity && hasMap) {
            when {
                // Code 2 takes priority over the failure check: the page is shown as empty, with
                // the server's desc.
                data.info?.code == 2 && data.info != null -> {
                    data.isEmpty = true
                    data.msg = data.info?.desc
                }
                // Also covers a failed info call, since a null info makes cityinfo null. For
                // example, an info with an empty histories list is marked as a failure.
                data.info?.cityinfo == null ||
                        data.info.histories == null ||
                        data.info.histories.isEmpty() -> {
                    data.isFailure = true
                }

            }
            mLiveData.value = data
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the map load so its callbacks do not run after the view model is gone.
        if (mapSubscription != null && !mapSubscription!!.isDisposed) {
            mapSubscription?.dispose()
        }
    }

    fun request(cityId: Long) {
        requestGeneration++
        mapSubscription?.dispose()
        reset()
        requestPageInfo(cityId)
        requestMap()
        // Banner and activity come from the current area; this call is skipped when getCurrentArea
        // returns null.
        MJAreaManager.getCurrentArea()?.let { requestOperationEvents(it) }
    }

    /**
     * Clears every result and flag. request calls it after raising the generation and before
     * starting the sources.
     */
    fun reset() {
        hasInfo = false
        hasMap = false
        hasActivity = false
        data.map = null
        data.info = null
        data.banner = null
        data.activity = null
        data.isEmpty = false
        data.isFailure = false
    }

    private fun requestOperationEvents(area: AreaInfo) {
        if (useTestData) {
            onBannerLoaded(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean("test",
                    "https://cdn.example/images/2018/04/17/1523945550323_service_entrance_icon.jpg", false, 1))
            requestActivity("测试活动", 132L)
        } else {
            OperationEventManager.getInstance().requestEventUpdate(area,
                    OperationEventPage.P_SNOW.pageStr,
                    object : OperationEventUpdateListener {
                        override fun onSuccess() {

                            val bannerEvent = OperationEventManager.getInstance().getEventByPosition(
                                    OperationEventPosition(
                                            area.cityId,
                                            OperationEventPage.P_SNOW,
                                            OperationEventRegion.R_SNOW_BANNER))

                            // The first entrance is used as the banner only if it has a picture
                            // path; otherwise the banner is null.
                            if (bannerEvent != null && bannerEvent.entrance_res_list != null && !bannerEvent.entrance_res_list.isEmpty() && !TextUtils.isEmpty(bannerEvent.entrance_res_list[0].picture_path)) {
                                onBannerLoaded(bannerEvent.entrance_res_list[0])
                            } else {
                                onBannerLoaded(null)
                            }

                            val activityEvent = OperationEventManager.getInstance().getEventByPosition(
                                    OperationEventPosition(
                                            area.cityId,
                                            OperationEventPage.P_SNOW,
                                            OperationEventRegion.R_SNOW_ACTIVITY))

                            // Any missing event, list or name ends the activity step at once with
                            // null, so publishIfReady is not left waiting.
                            if (activityEvent == null || activityEvent.entrance_res_list == null || activityEvent.entrance_res_list.isEmpty() || TextUtils.isEmpty(activityEvent.entrance_res_list[0].entrance_name)) {
                                onActivityLoaded(null)
                                return
                            }

                            // The entrance name has the form "name+activityId"
                            val trim = activityEvent.entrance_res_list[0].entrance_name.trim { it <= ' ' }
                            // Example: "Snow Fest+132" splits into ["Snow Fest", "132"] and asks
                            // for activity 132 named Snow Fest. "Snow Fest+" drops its trailing
                            // empty piece and leaves one part, so there is no activity. "a+b"
                            // fails toLong and also gives null. Any parts after the second are
                            // ignored.
                            val split = trim.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                            if (split.size < 2) {
                                onActivityLoaded(null)
                            } else {
                                try {
                                    val activityId = split[1].toLong()
                                    requestActivity(split[0], activityId)
                                } catch (e: NumberFormatException) {
                                    onActivityLoaded(null)
                                }
                            }


                        }

                        // Both pending parts are settled as null so the page can still publish.
                        override fun onFailure() {
                            onBannerLoaded(null)
                            onActivityLoaded(null)
                        }
                    })
        }
    }

    private fun requestActivity(name: String, activityId: Long) {
        val request = PromotionHotPictureRequest(activityId, 0, 6, null)
        request.execute(object : MJHttpCallback<WaterFallPictureResult>() {
            override fun onSuccess(result: WaterFallPictureResult?) {
                // An activity is built only when at least one picture came back. A null or empty
                // list, like a failure, settles the activity as null.
                if (result?.picture_list != null && !result.picture_list.isEmpty()) {
                    val hotActivity = SnowActivity(name, activityId, result.picture_list)
                    onActivityLoaded(hotActivity)
                } else {
                    onActivityLoaded(null)
                }
            }

            override fun onFailed(e: MJException) {
                onActivityLoaded(null)
            }
        })
    }
}
