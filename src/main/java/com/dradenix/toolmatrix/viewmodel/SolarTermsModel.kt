/*
 * Requests solar term data for today's date and publishes it through one LiveData field. loadData
 * formats the current date, checks connectivity, then sends a request carrying that date string.
 * The callback writes the result, or null on failure.
 */
package com.dradenix.toolmatrix.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.toolmatrix.SolarTermsRequest
import com.dradenix.http.toolmatrix.entity.SolarTermsResult
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.Log

import java.text.SimpleDateFormat
import java.util.Date

class SolarTermsModel(application: Application) : AndroidViewModel(application) {

    private val solarTermsResultLazy = lazy { MutableLiveData<SolarTermsResult> ( )}

    val solarTermsResult: MutableLiveData<SolarTermsResult>
        get() = solarTermsResultLazy.value

    var mSolarTermsRequest: SolarTermsRequest? = null

    /**
     * 加载数据
     */
    fun loadData(){
        // 获取格式化的当前时间
        val curDate = Date()
        // Uses the default time zone, so the day sent follows the device's zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd").format(curDate)
        // Logged before the connectivity check, so it is logged even when offline.
        Log.e("sdf", sdf)
        if (!DeviceTool.isConnected()) {
            solarTermsResult.value = null
            return
        }
        mSolarTermsRequest = SolarTermsRequest(sdf)
        mSolarTermsRequest!!.execute(object : MJSimpleCallback<SolarTermsResult>() {
            override fun onSuccess(result: SolarTermsResult?) {
                solarTermsResult.value = result
                Log.e("SolarTermsModel", result.toString())
            }

            // The error code and description are ignored; observers only get null.
            override fun onFailed(code: Int, desc: String) {
                solarTermsResult.value = null
            }
        })
    }
}
