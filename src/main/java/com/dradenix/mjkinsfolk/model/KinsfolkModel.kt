/*
 * Backs a kinsfolk screen by fetching its banner, its main data and its paged feed data for an
 * area, and by tracking device location. Each result goes out through its own LiveData. The main
 * and feed requests run in GlobalScope coroutines and post KinsfolkDataResult objects, whose
 * success flag says whether a parsed protobuf ParentChild is present. The main request also sends
 * current conditions, AQI and the top alert taken from a Weather. Each LiveData and the location
 * manager are created lazily on first access.
 */
package com.dradenix.mjkinsfolk.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.kinsfolk.KinsfolkFeedRequest
import com.dradenix.http.kinsfolk.KinsfolkParam
import com.dradenix.http.kinsfolk.KinsfolkRequest
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.mpc.parent.child.vo.pb.MojiParentChild
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.weatherprovider.data.AlertList
import com.dradenix.weatherprovider.data.Weather
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class KinsfolkModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each backing LiveData is only built when it is first read through its public delegate below.
     */
    private val locationDataLazy = lazy { MutableLiveData<MJLocation?>() }
    private val kinsfolkDataLazy = lazy { MutableLiveData<KinsfolkDataResult?>() }
    private val kinsfolkFeedDataLazy = lazy { MutableLiveData<KinsfolkDataResult?>() }
    private val bannerLiveDataLazy =
        lazy { MutableLiveData<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean?>() }

    /**
     * The location manager is only constructed when startLocation reaches its matching-city
     * branch.
     */
    private val locationManagerLazy = lazy { MJLocationManager() }
    private val locationManager by locationManagerLazy

    /**
     * Read-only references that callers observe, while this model alone sets their values.
     */
    val locationData by locationDataLazy
    val kinsfolkData by kinsfolkDataLazy
    val kinsfolkFeedData by kinsfolkFeedDataLazy
    val bannerLiveData by bannerLiveDataLazy

    /**
     * 获取Alert中，最高级别
     * @return 返回最高级别预警
     */
    private fun pickHighestLevelAlert(alertList: AlertList?): AlertList.Alert? {
        // A null list, a null mAlert or an empty one yields null, which leaves the request's alert
        // field empty.
        if (alertList?.mAlert == null || alertList.mAlert.size == 0) {
            return null
        }

        var alert: AlertList.Alert? = null
        val size = alertList.mAlert.size
        // The first alert seeds the pick, and a later one replaces it only if its mLevel is
        // strictly higher, so ties keep the earliest. For example, levels [2, 3, 3] pick the alert
        // at index 1.
        for (i in 0 until size) {
            if (i == 0) {
                alert = alertList.mAlert[0]
            } else if (alert!!.mLevel < alertList.mAlert[i].mLevel) {
                alert = alertList.mAlert[i]
            }
        }
        return alert
    }

    /**
     * 运营位
     */
    fun getOperationEvent(area: AreaInfo?) {
        // Without an area there is nothing to query, so the banner is cleared at once with
        // setValue.
        if (area == null) {
            bannerLiveData.value = null
            return
        }
        // After the refresh succeeds, the banner is read back from the manager by city, page and
        // banner region, not from the callback.
        OperationEventManager.getInstance()
            .requestEventUpdate(
                area,
                OperationEventPage.P_KINSFOLK.getPageStr(),
                object : OperationEventUpdateListener {
                    override fun onSuccess() {
                        val operationEvent =
                            OperationEventManager.getInstance()
                                .getEventByPosition(
                                    OperationEventPosition(
                                        area.cityId,
                                        OperationEventPage.P_KINSFOLK,
                                        OperationEventRegion.R_KINSFOLK_BANNER
                                    )
                                )
                        // Only the first entrance is published. A missing event or a null or empty
                        // entrance list falls through and clears the banner.
                        if (operationEvent != null) {
                            val entranceResList = operationEvent.entrance_res_list
                            if (entranceResList != null && entranceResList.isNotEmpty()) {
                                bannerLiveData.value = operationEvent.entrance_res_list[0]
                                return
                            }
                        }
                        bannerLiveData.value = null
                    }

                    // Failure clears the banner so that one from an earlier area is not left
                    // showing.
                    override fun onFailure() {
                        bannerLiveData.value = null
                    }
                }
            )
    }

    /**
     *
     * 请求亲友页信息
     */
    fun loadKinsFolkData(
        area: AreaInfo?,
        lon: Double?,
        lat: Double?,
        weather: Weather?,
        isLocateLatLon: Boolean
    ) {
        // A null area publishes null rather than a failed result, so observers must handle both.
        if (area == null) {
            kinsfolkData.value = null
            return
        }
        // Each weather part stays null when its source is absent, and KinsfolkRequest receives
        // them as they are.
        var current: KinsfolkParam.Current? = null
        var aqi: KinsfolkParam.Aqi? = null
        var alert: KinsfolkParam.Alert? = null
        weather?.mDetail?.let {
            // Current conditions are copied field by field, and only when mCondition exists.
            current = weather.mDetail?.mCondition?.let {
                val current = KinsfolkParam.Current()
                val condition = weather.mDetail.mCondition
                current.icon = condition.mIcon
                current.temp = condition.mTemperature
                current.humidity = condition.mHumidity
                current.wind_level = condition.mWindLevel
                current
            }

            weather.mDetail.mAqi?.let {
                aqi = KinsfolkParam.Aqi().apply {
                    this.aqi = it.mValue
                }
            }

            // Only the type id of the highest-level alert is sent.
            pickHighestLevelAlert(weather.mDetail.mAlertList)?.let {
                alert = KinsfolkParam.Alert().apply {
                    this.alertTypeId = it.mAlertTypeId
                }
            }
        }

        val request = KinsfolkRequest(
            area.cityId,
            area.cityName,
            lon, lat,
            current,
            aqi,
            alert
        )
        // GlobalScope work is not tied to this ViewModel's lifecycle. Results go through postValue
        // because the coroutine runs off the main thread.
        GlobalScope.launch {
            try {
                val inputStream = request.executeSync()
                // A null stream counts as failure. Failure results keep isLocateLatLon but leave
                // lat and lon unset.
                if (inputStream == null) {
                    kinsfolkData.postValue(
                        KinsfolkDataResult()
                            .apply {
                                this.data = null
                                this.success = false
                                this.isLocateLatLon = isLocateLatLon
                            }
                    )
                } else {
                    // The body is parsed as a protobuf ParentChild, and a parse error lands in the
                    // catch below as a failure result.
                    val parentChild = MojiParentChild.ParentChild.parseFrom(inputStream)

                    // Success echoes the coordinates the request was built with, so observers can
                    // match the data to the position it was asked for.
                    kinsfolkData.postValue(
                        KinsfolkDataResult()
                            .apply {
                                this.data = parentChild
                                this.success = true
                                this.lat = lat
                                this.lon = lon
                                this.isLocateLatLon = isLocateLatLon
                            }
                    )
                }
            } catch (e: Exception) {
                // Any exception from executing or parsing yields the same failure shape as a null
                // stream.
                kinsfolkData.postValue(
                    KinsfolkDataResult()
                        .apply {
                            this.data = null
                            this.success = false
                            this.isLocateLatLon = isLocateLatLon
                        }
                )
            }
        }
    }

    /**
     * 二次请求用于feed流
     */
    fun loadKinsFolkFeedData(area: AreaInfo?, lon: Double?, lat: Double?, birthStamp: Long, page: Int) {
        // Unlike loadKinsFolkData, this method needs a non-null area. birthStamp and page go
        // straight into the request alongside the fixed values 1 and 10.
        val request = KinsfolkFeedRequest(
            area!!.cityId,
            area.cityName,
            lon, lat,
            1,
            birthStamp,
            page,
            10
        )
        // Runs like the main request but publishes to kinsfolkFeedData, so feed pages and the main
        // result never overwrite each other.
        GlobalScope.launch {
            try {
                val inputStream = request.executeSync()
                if (inputStream == null) {
                    // Feed results never carry coordinates or isLocateLatLon. Callers get only
                    // data and success.
                    kinsfolkFeedData.postValue(
                        KinsfolkDataResult()
                            .apply {
                                this.data = null
                                this.success = false
                            }
                    )
                } else {
                    val parentChild = MojiParentChild.ParentChild.parseFrom(inputStream)

                    kinsfolkFeedData.postValue(
                        KinsfolkDataResult()
                            .apply {
                                this.data = parentChild
                                this.success = true
                            }
                    )
                }
            } catch (e: Exception) {
                kinsfolkFeedData.postValue(
                    KinsfolkDataResult()
                        .apply {
                            this.data = null
                            this.success = false
                        }
                )
            }
        }
    }

    /**
     * 定位
     */
    fun startLocation(context: Context, area: AreaInfo?, weather: Weather?) {
        // A null area clears kinsfolkData and returns early.
        if (area == null) {
            kinsfolkData.value = null
            return
        }
        val areaId = area.cityId

        val locationArea = MJAreaManager.getLocationArea()
        // Locating runs only when the given city is the current location area's city. Any other
        // city, or no location area at all, publishes a null location instead.
        if (locationArea != null && areaId == locationArea.cityId) {
            // 当前areaId是定位areaId 进行开始定位操作
            locationManager.startLocation(
                context,
                MJLocationSource.MOJI_LOCATION,
                object : MJLocationListener {
                    // setValue here requires the listener to be called on the main thread.
                    override fun onLocateSuccess(location: MJLocation?) {
                        locationData.value = location
                    }

                    // A failed fix publishes null, the same signal as a city that is not located.
                    override fun onLocateError(location: MJLocation?) {
                        locationData.value = null
                    }

                    // Extra location data is ignored.
                    override fun onOtherDataReady(location: MJLocation?) {
                    }
                })
        } else {
            locationData.value = null
        }
    }

}
