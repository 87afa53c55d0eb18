/*
 * Gives the short-term rain map screen its first zoom target, the current city's coordinates and
 * lightning data. buildShortMapZoom combines the current area's cached weather with the stored
 * location, and getFirstZoom wraps the result in a Single. loadCityLocation and loadLightingData
 * do their lookups on the IO dispatcher inside viewModelScope and deliver results through
 * postValue. Lightning results are kept in one shared LiveData, and getLightingData reads from it.
 */
package com.dradenix.mjweather.shorttimedetail.map

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.shorttime.entity.ShortMapZoom
import com.dradenix.http.sfc.LightingRequest
import com.dradenix.http.sfc.entity.LightingResp
import com.dradenix.location.MJLocationSource
import com.dradenix.location.geo.MJLatLonPoint
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjweather.shorttimedetail.model.ShortDateModel
import com.dradenix.shorttime.shorttimedetail.map.MapViewContracts
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapViewModel : ViewModel(), MapViewContracts.IMapViewModel {


    private val shortDateModel = ShortDateModel()

    private val lightingLiveData = MutableLiveData<LightingResp>()

    companion object{
        const val TAG = "MapViewModel"
    }

    /**
     * Returns a zoom with no fields set unless both the short-term data and the stored location
     * exist.
     */
    private fun buildShortMapZoom(context: Context): ShortMapZoom {
        val weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())
        val historyLocation = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION)
        val zoom = ShortMapZoom()
        val shortData = weather?.mDetail?.mShortData
        if (shortData != null && historyLocation != null) {//定位成功
            zoom.mMyLocation =
                com.mapbox.mapboxsdk.geometry.LatLng(historyLocation.latitude, historyLocation.longitude)

            // The location counts as raining only when the rain flag equals 1.
            zoom.mIsMyLocationRain = shortData.rain == 1

            // If either coordinate is exactly 0.0, there is no nearby rain point. For example, lat
            // 30.5 with lon 0.0 leaves mNearByRainPoint unset.
            if (shortData.nearRainLat != 0.0 && shortData.nearRainLon != 0.0) {
                zoom.mNearByRainPoint =
                    com.mapbox.mapboxsdk.geometry.LatLng(shortData.nearRainLat, shortData.nearRainLon)
            }
        }
        return zoom
    }

    override fun getFirstZoom(context: Context): Single<ShortMapZoom>? {
        // The zoom is built on the calling thread when this method is called, not when the Single
        // is subscribed to.
        return Single.just(buildShortMapZoom(context));
    }

    /**
     * postValue delivers later on the main thread, so this is null until a successful load has
     * been delivered.
     */
    fun getLightingData(): LightingResp? {
        return lightingLiveData.value
    }

    /**
     * 加载城市对应的位置信息
     */
    fun loadCityLocation(mjLocationMutableLiveData: MutableLiveData<MJLatLonPoint>) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentArea = MJAreaManager.getCurrentArea()
            // With no current area nothing is posted, so observers are never notified.
            currentArea ?: return@launch
            // The point stays (0.0, 0.0) and is still posted if the lookup below finds nothing.
            val latLonPoint = MJLatLonPoint(0.0, 0.0)
            if (currentArea.isLocation) {//定位城市
                val historyLocation = HistoryLocationHelper.getHistoryLocation(
                    AppDelegate.getAppContext(),
                    MJLocationSource.AMAP_LOCATION
                )
                historyLocation?.let {
                    latLonPoint.setLat(historyLocation.latitude)
                    latLonPoint.setLng(historyLocation.longitude)
                }
            } else {//其他普通城市
                val weather = WeatherProvider.getInstance().getWeather(currentArea)
                if (weather != null) {
                    latLonPoint.setLat(weather.mDetail.lat)
                    latLonPoint.setLng(weather.mDetail.lon)
                }
            }
            mjLocationMutableLiveData.postValue(latLonPoint)
        }
    }
    /**
     * Every call returns the same LiveData and starts another request, so overlapping calls all
     * post into it.
     */
    fun loadLightingData(lat: Double, lng: Double):LiveData<LightingResp>{
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = LightingRequest(lat, lng).executeSyncOrThrowException() as LightingResp
                if (response.OK() && response.lightning != null) {
                    response.lightning.list.let {
                        // An empty lightning list posts nothing, so observers keep any earlier
                        // value.
                        if (!it.isEmpty()) {
                            lightingLiveData.postValue(response)
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures are only logged, and the LiveData keeps its previous value.
                MJLogger.e(TAG,e)
            }
        }
        return lightingLiveData
    }
}
