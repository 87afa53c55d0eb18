/*
 * Fetches the detail of one disaster warning notice by id and exposes it through a LiveData that
 * is created lazily. requestDisasterDetail is the only entry point and makes no connectivity
 * check. Every failed reply, or reply that is not OK, posts null, so observers must handle null.
 */
package com.dradenix.rainclould.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.rainclould.GetDisasterNoticeDetailRequest
import com.dradenix.http.rainclould.entity.DisasterNoticeResult
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback

class DisasterNoticeModel(application: Application) : AndroidViewModel(application)
{
    private val disasterNoticeDetailLazy = lazy{ disasterNoticeDetailDataInit() }
    val disasterNoticeDetailData: MutableLiveData<DisasterNoticeResult>
        get() = disasterNoticeDetailLazy.value

    /** 初始化灾害预警详情数据 */
    private fun disasterNoticeDetailDataInit(): MutableLiveData<DisasterNoticeResult>
    {
        return MutableLiveData()
    }

    /** 请求灾害预警详情 */
    fun requestDisasterDetail(id: Long)
    {
        // Each call starts a new request. If several are in flight, the callback that runs last
        // decides the value observers end up with.
        GetDisasterNoticeDetailRequest(id).execute(object : MJHttpCallback<DisasterNoticeResult>()
        {
            override fun onFailed(e: MJException?)
            {
                disasterNoticeDetailData.value = null
            }

            override fun onSuccess(t: DisasterNoticeResult?)
            {
                // A null body and a reply whose OK() is false both collapse to null, the same as
                // onFailed, so observers cannot tell them apart.
                if (t == null || !t.OK())
                {
                    disasterNoticeDetailData.value = null
                }
                else
                {
                    disasterNoticeDetailData.value = t
                }
            }
        })
    }
}
