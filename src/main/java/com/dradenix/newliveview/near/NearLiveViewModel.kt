/*
 * Loads pages of nearby live posts and the device location, and publishes each result through its
 * own LiveData. `loadNearLiveData` tags every result with whether it came from a refresh and
 * whether distances can be shown, and posts null on failure. `startLocation` and `stopLocation`
 * bracket the listener, which posts both successful and failed fixes to `locationData`.
 */
package com.dradenix.newliveview.near

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.snsforum.NearLiveRequestV8
import com.dradenix.http.snsforum.entity.NearLiveResult
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.weatherprovider.provider.WeatherProvider

/**
 * 附近的实况viewmodel
 *
 */
class NearLiveViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Both LiveData objects are created on first access through their getters.
     */
    private val nearLivekDataLazy = lazy {
        MutableLiveData<NearLiveResult>()
    }
    private val locationDataLazy = lazy {
        MutableLiveData<MJLocation>()
    }
    private val locationManager by lazy {
        MJLocationManager()
    }

    /**
     * Errors and successes both post to `locationData`, so observers cannot tell them apart by
     * channel; `onOtherDataReady` is ignored.
     */
    private val locationListener = object : MJLocationListener {
        override fun onLocateError(mjLocation: MJLocation?) {
            locationData.value = mjLocation
        }

        override fun onLocateSuccess(locationInfo: MJLocation?) {
            locationData.value = locationInfo
        }

        override fun onOtherDataReady(locationInfo: MJLocation?) {

        }
    }


    /**
     * 加载附近的实况数据
     */
    fun loadNearLiveData(cityId: Int, longitude: Double, latitude: Double, isRefresh: Boolean, pageCursor: String?, type: Int) {
        // A refresh passes 0 and a load-more passes 1, with a page size of 20 and the cursor
        // passed through even when null.
        val request = NearLiveRequestV8(cityId.toLong(), longitude, latitude, if (isRefresh) 0 else 1, 20, pageCursor, type)
        request.execute(object : MJSimpleCallback<NearLiveResult>() {
            override fun onSuccess(result: NearLiveResult) {
                result.isRefresh = isRefresh
                // Distance is hidden when either coordinate is exactly 0.0; for example (116.4,
                // 0.0) gives false.
                result.showDistance = longitude != 0.0 && latitude != 0.0
                nearLiveData.value = result
            }

            override fun onFailed(code: Int, error: String) {
                // Observers must handle a null value, which marks a failed request.
                nearLiveData.value = null
            }
        })
        // The event is logged when the request is issued, not when it completes, with "1" for a
        // refresh and "0" otherwise.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_PAGE_LD, if (isRefresh) "1" else "0")
    }

    /**
     * 开始定位
     */
    fun startLocation() {
        // Uses the context from `WeatherProvider` rather than this view model's application.
        locationManager.startLocation(WeatherProvider.getContext(), MJLocationSource.MOJI_LOCATION, locationListener)
    }

    /**
     * 结束定位
     */
    fun stopLocation() {
        locationManager.stopLocation()
    }

    /**
     * 定位结果监听
     */
    val locationData: MutableLiveData<MJLocation>
        get() = locationDataLazy.value

    /**
     * 附近的实况列表数据
     */
    val nearLiveData: MutableLiveData<NearLiveResult>
        get() = nearLivekDataLazy.value

    companion object
}
