/*
 * Loads a city's long-range daily forecast and turns it into LiveData state. requestData runs on
 * the IO dispatcher and calls loadData, which fetches the city's forecast using the md5 of any
 * copy held in a ten-entry LRU cache keyed by city id, then picks the fresh or the cached copy.
 * The last 40 days are mapped to ForecastDay, a temperature range and two text summaries are
 * derived, and the bundle goes to mLiveData with a true or false status on mUiStatus. The selected
 * day and row index sit in their own LiveData fields.
 */
package com.dradenix.mj40dayforecast

import android.app.Application
import androidx.collection.LruCache
import androidx.core.util.ObjectsCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dradenix.http.pb.Days40Request
import com.dradenix.mj40dayforecast.data.ForecastDay
import com.dradenix.mj40dayforecast.data.ForecastOptimize
import com.dradenix.mj40dayforecast.data.SelectedDay
import com.dradenix.mj40dayforecast.data.TemVariationDesc
import com.dradenix.mj40dayforecast.data.TrendDesc
import com.dradenix.mpc.forecastday.vo.pb.MojiForecastDay
import com.dradenix.tool.log.MJLogger
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Days40ViewModel(application: Application) : AndroidViewModel(application) {
    val mLiveData by lazy {
        MutableLiveData<ForecastOptimize>()
    }

    /**
     * Posted true after a successful build, and false on any failure or short list; mLiveData
     * keeps its old value on failure.
     */
    val mUiStatus = MutableLiveData<Boolean>()

    val mSelectedLiveData by lazy {
        MutableLiveData<SelectedDay>()
    }

    val mSelectedIndexLiveData by lazy {
        MutableLiveData<Int>()
    }

    // 内存缓存，最多缓存 10 个省市的数据,
    // 接口数据更新，返回不同的 md5，同时重新更新缓存中对应市/区的 key
    private val forecastCache = LruCache<Int, MojiForecastDay.Forecast>(10)

    /**
     * The setter uses setValue, which LiveData allows only on the main thread.
     */
    var selectedDay: SelectedDay?
        get() = mSelectedLiveData.value
        set(selectedDay) {
            mSelectedLiveData.value = selectedDay
        }

    var selectedIndex: Int
        get() {
            return mSelectedIndexLiveData.value ?: 0
        }
        set(rowIndex) {
            mSelectedIndexLiveData.value = rowIndex
        }

    fun requestData(cityId: Int) {
        // Results use postValue because this block runs off the main thread; any exception,
        // including an IOException from loadData, ends in a logged false status.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val mojiForecastDay = loadData(cityId)
                val forecastResult: MojiForecastDay.Forecast = mojiForecastDay

                // A count of 39 fails here; a count of 45 passes, and only the final 40 days are
                // kept below.
                if (forecastResult.forecastDayList == null || forecastResult.forecastDayCount < 40) {
                    mUiStatus.postValue(false)
                    return@launch
                }

                var forecastOptimize = ForecastOptimize()
                forecastOptimize.forecastAll = forecastResult
                val forecastList = ArrayList<ForecastDay>()
                for (forecastDay in forecastResult.forecastDayList.takeLast(40)) {
                    forecastList.add(toForecastDay(forecastDay))
                }
                forecastOptimize.forecastList = forecastList

                // Both extremes come from temperatureHigh; for highs of 10, 15 and 8, highest is
                // 15 and lowest is 8.
                var highest = forecastList[0].temperatureHigh
                var lowest = forecastList[0].temperatureHigh
                for (forecastDay in forecastList) {
                    highest = Math.max(highest, forecastDay.temperatureHigh)
                    lowest = Math.min(lowest, forecastDay.temperatureHigh)
                }
                forecastOptimize.highestTem = highest
                forecastOptimize.lowestTem = lowest
                forecastOptimize.trendDesc = buildTrendDesc(forecastOptimize)
                forecastOptimize.temVariationDesc = buildTemVariationDesc(forecastOptimize)

                mLiveData.postValue(forecastOptimize)
                mUiStatus.postValue(true)
            } catch (e: Exception) {
                MJLogger.e("Days40ViewModel", "load data failed.", e)
                mUiStatus.postValue(false)
            }
        }
    }

    /**
     * Entry 0 is a status code that decides how the rest is read; fewer than two entries gives
     * null. Status "1" puts entry 1 in longTrend, status "2" puts entries 1 and 2 in mediumTrend
     * and longTrend, so ["2","a"] gives medium "a" and long "". Other statuses leave both empty.
     */
    private fun buildTrendDesc(forecastOptimize: ForecastOptimize): TrendDesc? {
        val all = forecastOptimize.forecastAll
        val list = all?.precipitationTrendDescList
        if (list == null || list.size < 2) return null
        val status = list[0]
        var longTrend = ""
        var mediumTrend = ""
        try {
            if ("1" == status) {
                longTrend = list.getOrNull(1) ?: ""
            } else if ("2" == status) {
                mediumTrend = list.getOrNull(1) ?: ""
                longTrend = list.getOrNull(2) ?: ""
            }
        } catch (ignore: Throwable) {
        }
        return TrendDesc(status, mediumTrend, longTrend)
    }

    /**
     * A null or empty list yields status "0" with empty texts. Status "2" fills shortTrend and
     * warmTrend from entries 1 and 2, status "1" also fills coldTrend from entry 3, any other
     * status fills only shortTrend; missing entries become "".
     */
    private fun buildTemVariationDesc(forecastOptimize: ForecastOptimize): TemVariationDesc {
        val all = forecastOptimize.forecastAll
        val list = all?.temperatureTrendDescList
        if (list == null || list.isEmpty()) return TemVariationDesc("0", "", "", "")
        val status = list[0]
        var shortTrend = ""
        var warmTrend = ""
        var coldTrend = ""
        try {
            if ("2" == status) {
                shortTrend = list.getOrNull(1) ?: ""
                warmTrend = list.getOrNull(2) ?: ""
            } else if ("1" == status) {
                shortTrend = list.getOrNull(1) ?: ""
                warmTrend = list.getOrNull(2) ?: ""
                coldTrend = list.getOrNull(3) ?: ""
            } else {
                shortTrend = list.getOrNull(1) ?: ""
            }
        } catch (ignore: Throwable) {
        }
        return TemVariationDesc(status, shortTrend, warmTrend, coldTrend)
    }

    @Throws(IOException::class)
    private fun loadData(cityId: Int): MojiForecastDay.Forecast {
        // 优先内存
        val cachedResult = forecastCache.get(cityId)
        // The cached md5 is sent only when a cached entry with a day list exists; otherwise the
        // empty string is sent.
        val forecastMd5 =
            if (cachedResult == null || cachedResult.forecastDayOrBuilderList == null) "" else cachedResult.md5
        // 拉取数据
        val response: InputStream =
            Days40Request(cityId, forecastMd5).executeSync() as InputStream
        // A failed request or parse throws up to the catch in requestData.
        val remoteResult = MojiForecastDay.Forecast.parseFrom(response)
        //更新100%成功
        if (remoteResult.forecastDayList != null && !remoteResult.forecastDayList.isEmpty()) {
            //更新内存
            forecastCache.put(cityId, remoteResult)
            return remoteResult
        }
        //更新没数据，判断MD5是否一致
        if (cachedResult != null && cachedResult.forecastDayList != null && !cachedResult.forecastDayList.isEmpty()) {
            //MD5不相同才更新
            if (!ObjectsCompat.equals(remoteResult.md5, cachedResult.md5)) {
                // No days came back but the md5 differs, so the day-less reply replaces the cache
                // and requestData then reports failure.
                forecastCache.put(cityId, remoteResult)
                return remoteResult
            } else {
                // The same md5 with no days in the reply means the cached copy is reused.
                return cachedResult
            }
        }
        // With no usable cached days either, the day-less reply is cached and returned.
        forecastCache.put(cityId, remoteResult)
        return remoteResult
    }


    /**
     * Copies twenty fields one to one from the protobuf day into the UI model.
     */
    private fun toForecastDay(forecastDay: MojiForecastDay.Forecast.ForecastDayOrBuilder): ForecastDay =
        ForecastDay(
            forecastDay.iconDay,
            forecastDay.iconNight,
            forecastDay.conditionDay,
            forecastDay.conditionNight,
            forecastDay.temperatureHigh,
            forecastDay.temperatureLow,
            forecastDay.windLevelDay,
            forecastDay.windLevelNight,
            forecastDay.windDirDay,
            forecastDay.windDirNight,
            forecastDay.sunRise,
            forecastDay.sunSet,
            forecastDay.predictDate,
            forecastDay.windSpeedDay,
            forecastDay.windSpeedNight,
            forecastDay.aqiDescription,
            forecastDay.aqiLevel,
            forecastDay.aqiValue,
            forecastDay.lunarDate,
            forecastDay.weatherType
        )

    companion object
}
