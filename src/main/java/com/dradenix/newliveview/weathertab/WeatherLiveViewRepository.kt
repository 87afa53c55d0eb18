/*
 * Serves live-view weather cards cache-first. Callers observe one city's Room row as LiveData, and
 * request refreshes that row from the network at most once an hour unless forced. The network
 * entity is written to the cache in onConvertNotUI, which updates observers. onSuccess separately
 * records the success time that drives the hourly check.
 */
package com.dradenix.newliveview.weathertab

import androidx.lifecycle.LiveData

import com.dradenix.common.area.AreaInfo
import com.dradenix.http.snsforum.WeatherLiveViewCardRequest
import com.dradenix.http.snsforum.entity.WeatherLiveView
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.log.MJLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WeatherLiveViewRepository {

    /**
     * The database and its DAO are fetched once per repository, and every read and write below
     * goes through cacheDao.
     */
    private val database: WeatherLiveViewCacheDatabase = WeatherLiveViewCacheDatabase.getDatabase()
    private val cacheDao: WeatherLiveViewCacheDao = database.weatherLiveViewCacheDao()

    private fun requestFromNetwork(info: AreaInfo, preference: WeatherLiveViewPreference) {
        WeatherLiveViewCardRequest(info.cityId).execute(object : MJHttpCallback<WeatherLiveView>() {

            override fun onFailed(e: MJException?) {
                MJLogger.i(TAG, "realRequest onFailed city:${info.cityId}")
            }

            override fun onConvertNotUI(entity: WeatherLiveView?) {
                super.onConvertNotUI(entity)
                // Null or not-OK responses leave the cache untouched, so observers keep showing
                // the earlier data.
                if (entity == null || !entity.OK()) {
                    return
                }
                // Stamping the city id lets getData find this row later by the same id.
                entity.cityID = info.cityId
                try {
                    // A failed cache write is caught and only logged.
                    cacheDao.addCache(entity)
                    MJLogger.i(TAG, "realRequest onConvertNotUI success save cache city:${info.cityId}")
                } catch (e: Exception) {
                    MJLogger.e(TAG, e)
                }
            }

            override fun onSuccess(result: WeatherLiveView?) {
                MJLogger.i(TAG, "realRequest onSuccess update last success time city:${info.cityId}")
                preference.setRequestSuccessTime(info, System.currentTimeMillis())
            }
        })
    }

    fun getData(info: AreaInfo): LiveData<WeatherLiveView?> {
        return cacheDao.getCache(info.cityId)
    }

    fun request(info: AreaInfo, force: Boolean) {
        val preference = WeatherLiveViewPreference()
        val now = System.currentTimeMillis()
        val last = preference.getLastRequestSuccessTime(info)
        MJLogger.i(TAG, "request now:${now}, last:${last}, force:${force}, city:${info.cityId}")
        // Example: with a last success at 10:00, a call at 10:30 skips the fetch and a call at
        // 11:01 fetches. A time earlier than last, as after a clock change, also fetches.
        if (force || now < last || now - last > HOUR) {
            requestFromNetwork(info, preference)
        }
    }

    fun updatePraise(data: WeatherLiveView) {
        // Runs the cache write on the IO dispatcher instead of the caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            cacheDao.addCache(data)
        }
    }

    companion object {
        const val TAG = "WeatherLiveViewRepository"

        const val HOUR = 60 * 60 * 1000L
    }

}
