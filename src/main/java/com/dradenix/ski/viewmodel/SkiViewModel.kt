/*
 * Builds a ski page from three sources: info from SkiInfoRequest, map data from an Rx Observable,
 * and a banner from OperationEventManager. It posts the shared SkiPageInfo only after all three
 * have reported. Each callback stores its result, which is null on failure, sets its own loaded
 * flag and calls publishIfReady, so the order of completion does not matter. request() clears the
 * flags first, so each call waits for three new results. isFailure comes only from missing info,
 * and isEmpty comes from info that has neither list nor areas.
 */
package com.dradenix.ski.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.pb.SkiMapRequest
import com.dradenix.http.ski.SkiInfoRequest
import com.dradenix.http.ski.SkiInfoResp
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SkiViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Kept so that a new map request or onCleared can dispose the running subscription.
     */
    private var requestDisposable: Disposable? = null
    private var infoLoaded = false
    private var mapLoaded = false
    private var bannerLoaded = false
    val mLiveData by lazy { MutableLiveData<SkiPageInfo>() }
    /**
     * The same instance is posted each time, so fields not cleared by reset() carry over.
     */
    val data by lazy { SkiPageInfo() }
    fun request(area: AreaInfo, mLat: Double, mLon: Double) {
        reset()
        loadInfo(area.cityId, mLat, mLon)
        requestMap()
        requestBanner(area)
    }

    /**
     * data.info is not cleared here; applyInfo overwrites it before anything is published.
     */
    fun reset() {
        infoLoaded = false
        mapLoaded = false
        bannerLoaded = false
        data.map = null
        data.banner = null
        data.isFailure = false
        data.isEmpty = false
    }

    private fun requestBanner(area: AreaInfo) {
        OperationEventManager.getInstance().requestEventUpdate(area, OperationEventPage.P_SKI.pageStr, object : OperationEventUpdateListener {
            override fun onSuccess() {
                val event = OperationEventManager.getInstance().getEventByPosition(OperationEventPosition(area.cityId, OperationEventPage.P_SKI, OperationEventRegion.R_SKI_BANNER))
                // The banner is used only when the first entrance resource has a non-empty
                // picture_path. Otherwise null is stored, which still counts as loaded so
                // publishing is not held up.
                if (event?.entrance_res_list != null && !event.entrance_res_list.isNullOrEmpty() && !TextUtils.isEmpty(event.entrance_res_list[0].picture_path)) {
                    applyBanner(event.entrance_res_list[0])
                } else {
                    applyBanner(null)
                }
            }

            override fun onFailure() {
                applyBanner(null)
            }
        })
    }

    private fun loadInfo(cityId: Int, lat: Double, lon: Double) {
        // Longitude goes before latitude in this constructor, and an empty cursor requests the
        // first page.
        SkiInfoRequest(false, 1, cityId, lon, lat, 1, "").execute(object : MJHttpCallback<SkiInfoResp>() {
            override fun onSuccess(t: SkiInfoResp?) {
                if (t != null && t.OK()) {
                    applyInfo(t)
                } else
                    onFailed(null)
            }

            // Storing null marks info as loaded, and publishIfReady turns the null into isFailure.
            override fun onFailed(e: MJException?) {
                applyInfo(null)
            }

        })
    }

    private fun requestMap() {
        val skiMapRequest = SkiMapRequest()
        // Disposes any earlier map subscription so that an older result cannot arrive after a new
        // request.
        requestDisposable?.dispose()
        // The map is loaded on the io scheduler and delivered on the main thread, where setting
        // LiveData.value is allowed. applyMap is the only place that sets mapLoaded, so publishing
        // waits for this stream to emit.
        requestDisposable = Observable.create(SkiMapOnSubscribe(skiMapRequest)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<SkiMapInfo> {
                    override fun accept(t: SkiMapInfo) {
                        applyMap(t)
                    }

                })
    }

    private fun applyInfo(info: SkiInfoResp?) {
        data.info = info
        infoLoaded = true
        publishIfReady()
    }

    private fun applyMap(map: SkiMapInfo) {
        mapLoaded = true
        data.map = map
        publishIfReady()
    }

    private fun applyBanner(banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean?) {
        bannerLoaded = true
        data.banner = banner
        publishIfReady()
    }

    /**
     * Example: info present with an empty list and null areas sets isEmpty; null info sets
     * isFailure. A null map or banner never blocks the post.
     */
    private fun publishIfReady() {
        if (infoLoaded && bannerLoaded && mapLoaded) {
            if (data.info == null) {
                data.isFailure = true
            } else {
                if ((data.info?.list == null || data.info.list.isEmpty()) && (data.info.areas == null || data.info.areas.isEmpty())) {
                    data.isEmpty = true
                }
            }
            mLiveData.value = data
        }
    }

    /**
     * Ends the map subscription so its result is not delivered after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        if (null != requestDisposable && !requestDisposable!!.isDisposed) {
            requestDisposable?.dispose()
        }
    }

    companion object {
        const val TAG = "SkiViewModel"
        const val isDebug = false
    }
}
