/*
 * Loads one flowers page by starting three independent requests (an info HTTP call, a map load on
 * an RxJava io thread, and a banner from the operation-event manager) and merging their results
 * into one shared RFlowersPageInfo. Each completion handler stores its piece, sets its own loaded
 * flag and calls publishIfReady. That method posts the combined object to mLiveData only after all
 * three flags are true. Callers go through request, which clears the flags and partial data before
 * starting the loads, and the same data instance is reused on every request.
 */
package com.dradenix.rapeflowers.viewmodel

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.common.area.AreaInfo
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.pb.RapeFlowersMapRequest
import com.dradenix.http.rapeflowers.RapeFlowersInfoRequest
import com.dradenix.http.rapeflowers.RapeFlowersInfoResp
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
import io.reactivex.schedulers.Schedulers

import moji.com.mjweatherservicebase.card.RFlowersMapInfo

class RFlowersViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        const val TAG = "RFlowersViewModel"
        const val isDebug = false
    }

    /**
     * Holds the current map subscription so a new request can cancel the previous one and
     * onCleared can stop it.
     */
    private var mapDisposable: Disposable? = null

    /**
     * Each flag is set by its handler on success and on failure alike, so publication waits until
     * all three requests have reported.
     */
    private var infoLoaded = false
    private var mapLoaded = false
    private var bannerLoaded = false

    private val mLiveDataLazy = lazy { mLiveDataInit() }
    private fun mLiveDataInit() = MutableLiveData<RFlowersPageInfo>()
    val mLiveData by mLiveDataLazy

    private val dataLazy = lazy { dataInit() }

    private fun dataInit(): RFlowersPageInfo {
        return RFlowersPageInfo(
                null,
                null,
                null,
                false,
                false)
    }

    /**
     * The same mutable instance is posted to mLiveData on every round, so observers hold the
     * object that later rounds keep changing.
     */
    val data: RFlowersPageInfo by dataLazy

    private fun requestInfo(cityId: Int, lat: Double, lon: Double) {
        val req = RapeFlowersInfoRequest(false, 1,
                cityId, lon, lat, 1, "")
        // A failure, a null body or a result that is not OK all end in onInfoLoaded(null), which
        // still sets infoLoaded and later marks the page as a failure.
        req.execute(object : MJHttpCallback<RapeFlowersInfoResp>() {
            override fun onFailed(e: MJException?) {
                onInfoLoaded(null)
            }

            override fun onSuccess(result: RapeFlowersInfoResp?) {
                if (result != null && result.OK()) {
                    onInfoLoaded(result)
                } else {
                    onFailed(null)
                }
            }
        })
    }

    private fun requestMap() {
        val req = RapeFlowersMapRequest()
        // Disposing the previous subscription stops a map response from an earlier request from
        // overwriting the current round's data.
        mapDisposable?.dispose()
        mapDisposable = Observable.create(req.requestMapOnSubscribe())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { resp -> onMapLoaded(resp) }
    }

    // Publishes the page data once the info, map and banner requests have all finished.
    private fun publishIfReady() {
        // Example: info arrives with null list and empty areas, then map and banner finish. The
        // third call passes this check, sets isEmpty to true and posts the data. If info were
        // null, isFailure would be set instead.
        if (infoLoaded && bannerLoaded && mapLoaded) {
            if (data.info == null) {
                data.isFailure = true
            } else {
                // The page is empty only when both list and areas lack entries. Entries in either
                // one count as content.
                if ((data.info!!.list == null || data.info!!.list.isEmpty()) && (data.info!!.areas == null || data.info!!.areas.isEmpty())) {
                    data.isEmpty = true
                }
            }
            mLiveData.value = data
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (mapDisposable != null) {
            if (!mapDisposable!!.isDisposed) {
                mapDisposable!!.dispose()
            }
        }
    }


    fun request(area: AreaInfo, mLat: Double, mLon: Double) {
        // Clearing the flags first keeps the previous round's true flags from triggering
        // publication before the new responses arrive.
        reset()
        requestInfo(area.cityId, mLat, mLon)
        requestMap()
        requestBanner(area)
    }

    fun reset() {
        infoLoaded = false
        mapLoaded = false
        bannerLoaded = false
        // data.info is not cleared here because publication cannot happen until onInfoLoaded has
        // replaced it.
        data.map = null
        data.banner = null
        data.isEmpty = false
        data.isFailure = false
    }

    private fun requestBanner(b: AreaInfo) {
        OperationEventManager.getInstance().requestEventUpdate(b, OperationEventPage.P_RFLOWERS.getPageStr(), object : OperationEventUpdateListener {

            override fun onFailure() {
                onBannerLoaded(null)
            }


            override fun onSuccess() {
                // Looks up the banner slot of the flowers page for this area's city id.
                val event = OperationEventManager.getInstance().getEventByPosition(OperationEventPosition(b.cityId, OperationEventPage.P_RFLOWERS,
                        OperationEventRegion.R_FLOWERS_BANNER))
                val e = event?.entrance_res_list
                if (e == null || e.isEmpty()) {
                    onBannerLoaded(null)

                } else {
                    // Only the first entry is used, and an entry without a picture path is treated
                    // as no banner.
                    val banner = e[0]
                    if (TextUtils.isEmpty(banner.picture_path)) {
                        onBannerLoaded(null)
                    } else {
                        onBannerLoaded(banner)
                    }
                }
            }

        })

    }

    private fun onInfoLoaded(info: RapeFlowersInfoResp?) {
        data.info = info
        infoLoaded = true
        publishIfReady()
    }

    private fun onMapLoaded(map: RFlowersMapInfo) {
        mapLoaded = true
        data.map = map
        publishIfReady()

    }

    private fun onBannerLoaded(banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean?) {
        bannerLoaded = true
        data.banner = banner
        publishIfReady()
    }
}
