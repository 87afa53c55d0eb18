/*
 * Fetches one disaster's details by id and publishes the outcome through a LiveData that is
 * created lazily. requestDisasterDetail starts the request, and its callback posts the parsed
 * result on success or null on any failure. Observers must therefore treat null as an error.
 */
package com.dradenix.rainclould.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.rainclould.GetDisasterDetailRequest
import com.dradenix.http.rainclould.entity.DisasterDetailResult
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback

class DisasterDetailModel(application: Application) : AndroidViewModel(application)
{
    /**
     * The lazy holder builds the LiveData once, on first read, so every read of disasterDetailData
     * returns that same instance.
     */
    private val disasterDetailLazy = lazy{ disasterDetailDataInit() }
    val disasterDetailData: MutableLiveData<DisasterDetailResult>
        get() = disasterDetailLazy.value

    /** 初始化灾害详情数据 */
    private fun disasterDetailDataInit(): MutableLiveData<DisasterDetailResult>
    {
        return MutableLiveData()
    }

    /** 请求灾害详情 */
    fun requestDisasterDetail(id: Long)
    {
        GetDisasterDetailRequest(id).execute(object : MJHttpCallback<DisasterDetailResult>()
        {
            override fun onFailed(e: MJException?)
            {
                // LiveData's value setter must run on the main thread, so this callback has to be
                // delivered there.
                disasterDetailData.value = null
            }

            override fun onSuccess(t: DisasterDetailResult?)
            {
                // A reply that arrives but fails OK() is handled the same way as a network
                // failure.
                if (t == null || !t.OK())
                {
                    disasterDetailData.value = null
                }
                else
                {
                    disasterDetailData.value = t
                }
            }
        })
    }
}
