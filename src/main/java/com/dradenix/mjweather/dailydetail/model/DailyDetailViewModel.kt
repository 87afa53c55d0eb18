/*
 * Fetches one day's detail over HTTP and publishes the result through a single LiveData that views
 * observe. A failed call, a missing body or one that fails OK() is published as null, so observers
 * must treat null as failure.
 */
package com.dradenix.mjweather.dailydetail.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.http.sch.DailyDetailBean
import com.dradenix.http.sch.DailyDetailRequest
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class DailyDetailViewModel : ViewModel() {
    private val dailyDetailBean = MutableLiveData<DailyDetailBean>()

    /**
     * Each call starts a new request, and whichever callback is delivered last sets the value.
     */
    fun getDailyDeatil(cityId:Long, cityName:String,country:Int,tm:Long,isLocal:Int,lon:Double,lat:Double,glowType:Int){
        DailyDetailRequest(cityId, cityName, country, tm, isLocal, lon, lat, glowType)
            .execute(object : MJBaseHttpCallback<DailyDetailBean?>() {
                override fun onSuccess(dailyDetailBean: DailyDetailBean?) {
                    if (dailyDetailBean == null || !dailyDetailBean.OK()) {
                        // setValue must run on the main thread, so this relies on the callback
                        // being delivered there.
                        this@DailyDetailViewModel.getDailyDetailBean().setValue(null)
                    } else {
                        this@DailyDetailViewModel.getDailyDetailBean().setValue(dailyDetailBean)
                    }
                }

                override fun onFailed(e: MJException) {
                    this@DailyDetailViewModel.getDailyDetailBean().setValue(null)
                }
            })
    }

    /**
     * 返回数据
     */
    fun getDailyDetailBean():MutableLiveData<DailyDetailBean>{
        // Returns the mutable holder itself, so callers can also set it.
        return dailyDetailBean
    }
}
