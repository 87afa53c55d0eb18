/*
 * Locates the device, then requests home data for the located city id and publishes the result to
 * observers through LiveData. locateAndLoadHomeData starts the flow, and every location outcome
 * hands a city id to loadData. loadData uses the isLoading flag to drop calls while a request is
 * in flight. A failed request publishes null, so observers must handle a null value.
 */
package com.dradenix.skywatchers.home.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.skywatchers.SkyWatchersHomeRequest
import com.dradenix.http.skywatchers.entity.SkyWatchersHomeResult
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.tool.AppDelegate

class SkyWatchersHomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set true before a request and reset in both callbacks; while it is true, further loadData
     * calls return without sending a request.
     */
    var isLoading = false
    val skyWatchersHomeData: MutableLiveData<SkyWatchersHomeResult> by lazy {
        MutableLiveData<SkyWatchersHomeResult>()
    }

    private fun loadData(cityId:Int) {
        if (isLoading){
            return
        }
        isLoading = true
        SkyWatchersHomeRequest(cityId).execute(object : MJSimpleCallback<SkyWatchersHomeResult>() {
            override fun onFailed(code: Int, desc: String) {
                isLoading = false
                skyWatchersHomeData.value = null
            }

            override fun onSuccess(skyWatchersHomeResult: SkyWatchersHomeResult?) {
                isLoading = false
                skyWatchersHomeData.value = skyWatchersHomeResult
            }
        })
    }

    fun locateAndLoadHomeData() {
        MJLocationManager().startLocation(AppDelegate.getAppContext(),MJLocationSource.MOJI_LOCATION,object :MJLocationListener{
            override fun onLocateError(mjLocation: MJLocation?) {
                // A failed locate still loads, with -1 as the city id.
                loadData(-1)
            }

            override fun onLocateSuccess(mjLocation: MJLocation?) {
                // A null location falls back to -1 as well.
                loadData(mjLocation?.mjCityID ?: -1)
            }

            override fun onOtherDataReady(mjLocation: MJLocation?) {

            }
        })
    }
}
