/*
 * Fetches short-term precipitation data for the short-time detail screen and hands it to caller
 * callbacks, and builds the operation-event model for that screen. Location requests run a
 * blocking weather update inside an IO-thread coroutine, read the refreshed weather back from
 * WeatherProvider, and report on the main thread. Non-location requests build a coordinate-only
 * AreaInfo and use the listener-based update instead. Both location methods share currentJob, so a
 * new location request cancels the previous one. Update error codes pass through toHttpErrorCode
 * before reaching callbacks.
 */
package com.dradenix.mjweather.shorttimedetail.model

import android.text.TextUtils
import com.mapbox.mapboxsdk.geometry.LatLng
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.sfc.forecast.ShortDataResp
import com.dradenix.location.entity.MJLocation
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJException
import com.dradenix.shorttime.shorttimedetail.model.EventModel
import com.dradenix.shorttime.shorttimedetail.weather.BaseShortApiCallback
import com.dradenix.shorttime.shorttimedetail.weather.ShortRainShowType
import com.dradenix.shorttime.shorttimedetail.weather.WeatherMarkPresenter
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadType
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdateListener
import com.dradenix.weatherprovider.update.WeatherUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortDateModel() {

    /**
     * Most recent location-request coroutine; both location request methods cancel it before
     * launching a new one, while the coordinate-only paths never touch it.
     */
    private  var currentJob: Job? = null

    /**
     * If weather or its detail is null, radarData is simply set to null, so callers can get a
     * response with no radar data.
     */
    private fun toShortDataResp(weather: Weather?): ShortDataResp {
        val resp = ShortDataResp()
        resp.radarData = weather?.mDetail?.mShortData

        return resp
    }

    /**
     * 同定位查询
     */
    fun requestShortDataByTimer(lon: Double, lat: Double, isLocation: Boolean, respMJHttpCallback: BaseShortApiCallback<ShortDataResp>) {
        // lon and lat are only used on this non-location branch; the location branch takes its
        // area from MJAreaManager.getLocationArea() instead.
        if (!isLocation) {
            requestShortDataNoLocationPosition(lon, lat, respMJHttpCallback);
            return
        }
        // Cancelling before reassigning keeps at most one location request referenced by this
        // model.
        currentJob?.cancel()
        // updateWeatherSync blocks, so the coroutine runs on the app's IO executor and only the
        // callbacks switch to Dispatchers.Main.
        val dispatcher = MJThreadManager.getInstance().getExecutor(ThreadType.IO_THREAD).asCoroutineDispatcher()
        currentJob = GlobalScope.launch(dispatcher) {
            var areaInfo =MJAreaManager.getLocationArea()
            val result = WeatherUpdater(false).updateWeatherSync(areaInfo,
                    WeatherUpdater.UPDATE_TYPE.SHORT_TIME)
            // A null result is reported as 199, the same code toHttpErrorCode gives for any
            // unrecognised error.
            if (result == null) {
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onFailed(MJException(199))
                }
                return@launch
            }
            // On full success the data is read back from WeatherProvider for the same areaInfo
            // rather than taken from the result object.
            if (result.isAllSuccess) {
                val weather = WeatherProvider.getInstance().getWeather(areaInfo)
                val resp = toShortDataResp(weather)
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onSuccess(resp)

                }
            } else {
                // Mapped through toHttpErrorCode, e.g. 17 becomes 603 and 5 becomes 199.
                val errorCode = result.getErrorCode(areaInfo)
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onFailed(MJException(toHttpErrorCode(errorCode)))
                }

            }
        }

    }

    /**
     * Same flow as requestShortDataByTimer, but the whole Weather is passed on together with
     * latLng, isLocation and the show type, so the callback can match the answer to its request.
     */
    fun requestShortDataByUser(shortRainShowType: ShortRainShowType, latLng: LatLng, isLocation: Boolean, respMJHttpCallback: WeatherMarkPresenter.ShortTimeForecastCallback) {
        if(!isLocation){
            requestShortMarkerDataNoLocation(shortRainShowType, latLng, isLocation, respMJHttpCallback)
            return
        }
        currentJob?.cancel()
        val dispatcher = MJThreadManager.getInstance().getExecutor(ThreadType.IO_THREAD).asCoroutineDispatcher()
        currentJob = GlobalScope.launch(dispatcher) {
            var areaInfo =MJAreaManager.getLocationArea()
            val result = WeatherUpdater(false).updateWeatherSync(areaInfo,WeatherUpdater.UPDATE_TYPE.SHORT_TIME)
            if (result == null) {
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onFailed(MJException(199), latLng, isLocation, shortRainShowType)
                }
                return@launch
            }
            if (result.isAllSuccess) {
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onSuccess(WeatherProvider.getInstance().getWeather(areaInfo), latLng, isLocation, shortRainShowType)
                }
            }else{
                val errorCode = result.getErrorCode(areaInfo)
                withContext(Dispatchers.Main){
                    // Error code 3 is still delivered as success with whatever weather the
                    // provider holds, code 9 ends with neither callback, and every other code
                    // fails through toHttpErrorCode.
                    if(errorCode == 3){
                        respMJHttpCallback.onSuccess(WeatherProvider.getInstance().getWeather(areaInfo), latLng, isLocation, shortRainShowType)
                        // This return only leaves the main-thread block; the coroutine then
                        // finishes, since nothing follows.
                        return@withContext
                    }
                    if(errorCode == 9){
                        return@withContext
                    }
                    respMJHttpCallback.onFailed(MJException(toHttpErrorCode(errorCode)), latLng, isLocation, shortRainShowType)
                }

            }
        }
    }
    /**
     * 天降详情按坐标更新用户当前位置(直接请求,不先判断当前城市)
     */
    fun requestShortDataNoLocationPosition(lon: Double, lat: Double, respMJHttpCallback: BaseShortApiCallback<ShortDataResp>) {
        val areaInfo = AreaInfo()
        areaInfo.isLocation = true
        areaInfo.extra = "$lat@$lon"
        // Uses the SHORT_TIME_MAP update type, unlike the SHORT_TIME type used by the location
        // paths.
        WeatherUpdater(false).updateWeather(areaInfo, object: WeatherUpdateListener{
            // Location callbacks are ignored because the coordinates are already fixed in
            // areaInfo.
            override fun onLocated(info: AreaInfo?, location: MJLocation?) {
            }

            override fun onFailure(infos: MutableList<AreaInfo>?, result: Result?) {
                // With a null result no error code is read, and null maps to 199.
                respMJHttpCallback.onFailed(MJException(toHttpErrorCode(result?.getErrorCode(areaInfo))))
            }

            override fun onSuccess(weathers: MutableList<Weather>?, result: Result?) {
                // Success needs both an all-success result and a first weather with non-null short
                // data; anything else, such as success with an empty list, is reported as 600.
                if (result != null && result.isAllSuccess) {
                    if (weathers != null &&  weathers.isNotEmpty() && weathers[0]!=null && weathers[0].mDetail != null
                            && weathers[0].mDetail.mShortData != null) {
                        respMJHttpCallback.onSuccess(toShortDataResp(weathers[0]))
                        return
                    }
                }
                respMJHttpCallback.onFailed(MJException(600))
            }
        }, WeatherUpdater.UPDATE_TYPE.SHORT_TIME_MAP)
    }

    /**
     * 天降详情按坐标更新用户当前位置(直接请求,不先判断当前城市)
     * @param latLng
     * @param respMJHttpCallback
     */
    fun requestShortMarkerDataNoLocation(latLng: LatLng, isLocation: Boolean, respMJHttpCallback: WeatherMarkPresenter.ShortTimeForecastCallback) {
        // Convenience overload that passes no show type, so the callback receives null for it.
        requestShortMarkerDataNoLocation(null, latLng, isLocation, respMJHttpCallback)
    }

    /**
     * 天降详情按坐标更新用户当前位置(直接请求,不先判断当前城市)
     * @param latLng
     * @param respMJHttpCallback
     */
    fun requestShortMarkerDataNoLocation(shortRainShowType: ShortRainShowType?, latLng: LatLng, isLocation: Boolean, respMJHttpCallback: WeatherMarkPresenter.ShortTimeForecastCallback) {
        // Same request as requestShortDataNoLocationPosition, but the callback gets the whole
        // Weather plus the request's latLng, isLocation and show type.
        val areaInfo = AreaInfo()
        areaInfo.isLocation = true
        // Same "lat@lon" format, taken from the LatLng.
        areaInfo.extra = "${latLng.latitude}@${latLng.longitude}"
        WeatherUpdater(false).updateWeather(areaInfo, object: WeatherUpdateListener{
            override fun onSuccess(weathers: MutableList<Weather>?, result: Result?) {
                if (result != null && result.isAllSuccess) {
                    if (weathers != null &&  weathers.isNotEmpty() && weathers[0]!=null && weathers[0].mDetail != null
                            && weathers[0].mDetail.mShortData != null) {
                        respMJHttpCallback.onSuccess(weathers[0], latLng, isLocation, shortRainShowType)
                        return
                    }
                }
                respMJHttpCallback.onFailed(MJException(600), latLng, isLocation, shortRainShowType)
            }

            override fun onFailure(infos: MutableList<AreaInfo>?, result: Result?) {
                // As in the other coordinate request, a null result yields 199.
                respMJHttpCallback.onFailed(MJException(toHttpErrorCode(result?.getErrorCode(areaInfo))), latLng, isLocation, shortRainShowType)
            }

            override fun onLocated(info: AreaInfo?, location: MJLocation?) {
            }
        }, WeatherUpdater.UPDATE_TYPE.SHORT_TIME_MAP)
    }


    // Location error codes 17 and 10 map to 603, everything else (and null) to 199
    private fun toHttpErrorCode(integer: Int?): Int {
        return when (integer) {
            17,
            10 -> 603
            else -> 199
        }
    }

    companion object {

        /**
         * Builds the EventModel for a city from three operation-event slots: rain map, top service
         * content and thunder map. Any field whose condition fails is left at its EventModel
         * default.
         */
        fun checkResult(cityid: Int): EventModel {
            var pos = OperationEventPosition(cityid, OperationEventPage.P_SHORT_DETAIL, OperationEventRegion.R_SHORT_DETAIL_RAIN_MAP)
            val rain = OperationEventManager.getInstance().getEventByPosition(pos)

            pos = OperationEventPosition(cityid, OperationEventPage.P_SHORT_DETAIL, OperationEventRegion.R_SHORT_DETAIL_SERVICE_TOP_CONTENT)
            val eventM = OperationEventManager.getInstance().getEventByPositionClean(pos)
            val mEvents = eventM?.entrance_res_list

            val model = EventModel()

            // The rain entry is kept only when it has a non-empty picture path.
            if (rain != null && !TextUtils.isEmpty(rain.picture_path)) {
                model.mRain = rain
            }

            // At least two entrance resources are required; a list of one leaves mEvents unset.
            if (mEvents != null && mEvents.size >= 2) {
                model.mEvents = mEvents
            }

            pos = OperationEventPosition(cityid, OperationEventPage.P_SHORT_DETAIL, OperationEventRegion.R_SHORT_DETAIL_THUNDER_MAP)
            val thunder = OperationEventManager.getInstance().getEventByPosition(pos)
            // Only the presence of a thunder event matters; the event itself is not stored in the
            // model.
            if (thunder != null) {
                model.mHasThunderStormEntry = true
            }
            return model
        }
    }

}
