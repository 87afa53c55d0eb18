/*
 * Fetches per-city personal "concern" data, keeps it in an in-memory LRU cache, and posts an
 * EventBus event so listeners can re-read it. loadData returns a fresh, non-empty cached entry as
 * is. Otherwise it resolves coordinates, runs the request on the IO dispatcher, parses the stream
 * into MojiConcern.ConcernInfo and caches it with a timestamp. query reads the cache only, so
 * callers are expected to call it after the refresh event.
 */
package com.dradenix.mjpersonalmodule

import androidx.collection.LruCache
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dradenix.common.area.AreaInfo
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.http.pb.PersonalMainRequest
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjpersonalmodule.data.ConcernData
import com.dradenix.mjpersonalmodule.data.WeatherIndexRefreshEvent
import com.dradenix.mpc.personal.vo.pb.MojiConcern
import com.dradenix.preferences.units.ELanguage
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider

import java.io.InputStream

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class PersonalWeatherViewModel : ViewModel() {

    /**
     * Holds at most 30 city/language entries, evicting the least recently used one.
     */
    private val cache = LruCache<String, ConcernData>(30)

    private fun buildCacheKey(cityId: Int, language: ELanguage): String {
        // For example, city 101 gives "101_" followed by the enum constant's name, so each
        // language is cached separately.
        return "${cityId}_${language.name}"
    }

    fun clearCache() {
        cache.evictAll()
    }

    fun loadData(areaInfo: AreaInfo, language: ELanguage, force: Boolean = false) {
        viewModelScope.launch(MJDispatchers.UI) {
            val cacheKey = buildCacheKey(areaInfo.cityId, language)
            val existed = cache.get(cacheKey)
            // The cache is reused only when the load is not forced, the entry has a non-empty
            // dataList, and its timestamp is within 600,000 ms (10 minutes) of now in either
            // direction. An entry whose parse failed holds null and always triggers a refetch.
            if (!force && existed != null && existed.concernInfo?.dataList?.isNullOrEmpty() == false &&
                abs(System.currentTimeMillis() - existed.timestamp) <= 10 * 60 * 1000L
            ) {
                notifyUpdate(areaInfo)
                return@launch
            }
            //缓存不可用或强制刷新，拉取
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            val detail = weather?.mDetail
            // Located cities use the stored AMAP history location, and other cities use the
            // weather detail's coordinates. Either source falls back to (0.0, 0.0) when it is
            // missing.
            val (lon, lat) = if (areaInfo.isLocation) {
                val location = HistoryLocationHelper.getHistoryLocation(
                    AppDelegate.getAppContext(),
                    MJLocationSource.AMAP_LOCATION
                )
                if (location != null) {
                    Pair(location.longitude, location.latitude)
                } else {
                    Pair(0.0, 0.0)
                }
            } else {
                if (detail != null) {
                    Pair(detail.lon, detail.lat)
                } else {
                    Pair(0.0, 0.0)
                }
            }
            withContext(Dispatchers.IO) {
                try {
                    val personalMainRequest = PersonalMainRequest(areaInfo.cityId, lon, lat, "")
                    // A request or parse failure becomes null and is still cached, which replaces
                    // any older entry for this key.
                    val data = runCatching {
                        val stream = personalMainRequest.executeSync() as InputStream
                        MojiConcern.ConcernInfo.parseFrom(stream)
                    }.getOrNull()
                    //只缓存，取的时候再比较老化时间
                    cache.put(cacheKey, ConcernData(data, System.currentTimeMillis()))
                } catch (e: Throwable) {
                    MJLogger.w(TAG, "load data failed.")
                } finally {
                    // The event is posted in every case, success or failure, from the IO
                    // dispatcher.
                    notifyUpdate(areaInfo)
                }
            }
        }
    }


    private fun notifyUpdate(areaInfo: AreaInfo) {
        EventBus.getDefault().post(WeatherIndexRefreshEvent(areaInfo))
    }

    /**
     * This does no fetching and no age check; it returns null when the key was never loaded or has
     * been evicted.
     */
    fun query(areaInfo: AreaInfo, language: ELanguage): MojiConcern.ConcernInfo? {
        val cacheKey = buildCacheKey(areaInfo.cityId, language)
        val data = cache.get(cacheKey)
        return data?.concernInfo
    }

    companion object {
        private const val TAG = "PersonalWeatherViewModel"
    }
}
