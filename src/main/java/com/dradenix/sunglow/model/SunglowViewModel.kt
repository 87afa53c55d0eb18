/*
 * Holds two LiveData results for the sunglow home page, each filled by its own HTTP request:
 * getGlowCityRank posts to mGlowCityRankBean and getGlowPageBean to mGlowPageBean. Each call posts
 * one value. A reply that is missing or not OK posts null, and so does a failed request, so null
 * means no usable data.
 */
package com.dradenix.sunglow.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.http.sunglow.GlowCityRankBean
import com.dradenix.http.sunglow.GlowCityRankRequest
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.http.sunglow.GlowPageRequest
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

/** The sunglow home page's data: the city rank and the forecast page; a failed request posts null. */
class SunglowViewModel : ViewModel() {

    val mGlowCityRankBean = MutableLiveData<GlowCityRankBean?>()
    val mGlowPageBean = MutableLiveData<GlowPageBean?>()

    fun getGlowCityRank(type: Int, time: String, cityId: Int) {
        // cityId is widened to Long for the request.
        GlowCityRankRequest(type, time, cityId.toLong()).execute(object : MJBaseHttpCallback<GlowCityRankBean>() {
            override fun onSuccess(result: GlowCityRankBean?) {
                // OK() gates the bean, so observers never get a reply that the server marked as
                // failed.
                mGlowCityRankBean.value = if (result != null && result.OK()) result else null
            }

            override fun onFailed(e: MJException?) {
                mGlowCityRankBean.value = null
            }
        })
    }

    fun getGlowPageBean(lat: Double, lon: Double, type: Int) {
        GlowPageRequest(lat, lon, type).execute(object : MJBaseHttpCallback<GlowPageBean>() {
            override fun onSuccess(result: GlowPageBean?) {
                // Same rule as the city rank: only a non-null reply that is OK reaches observers.
                mGlowPageBean.value = if (result != null && result.OK()) result else null
            }

            override fun onFailed(e: MJException?) {
                mGlowPageBean.value = null
            }
        })
    }
}
