/*
 * Wraps one MainShareRequest: request() reads the current area's city id, sending 0 when there is
 * no current area, and hands the server's answer to the Callback.
 */
package com.dradenix.mjweather.share

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.http.weather.MainShareRequest
import com.dradenix.http.weather.entity.MainShare
import com.dradenix.requestcore.MJSimpleCallback

/**
 * Asks the server for the share page's texts, backgrounds and page order for the current city.
 */
class SharePresenter(private val callback: Callback) {

    interface Callback {
        fun onSuccess(resp: MainShare)
        fun onFailure()
    }

    fun request() {
        val cityId = MJAreaManager.getCurrentArea()?.cityId ?: 0
        MainShareRequest(cityId).execute(object : MJSimpleCallback<MainShare>() {
            override fun onSuccess(result: MainShare) {
                callback.onSuccess(result)
            }

            // The error code and text are dropped; the caller only learns that the request failed.
            override fun onFailed(errCode: Int, errDesc: String) {
                callback.onFailure()
            }
        })
    }
}
