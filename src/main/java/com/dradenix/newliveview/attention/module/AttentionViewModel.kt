/*
 * Fetches the list of followed expert persons and publishes it through interestListData, where
 * null stands for both no network and a failed request. mInterestListRequestLoading is true only
 * while a started request has not yet called back.
 */
package com.dradenix.newliveview.attention.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.snsforum.InterestListRequest
import com.dradenix.http.snsforum.entity.ExpertPersonListResult
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.tool.DeviceTool

class AttentionViewModel(application: Application) : AndroidViewModel(application) {
    val interestListData by lazy { MutableLiveData<ExpertPersonListResult>() }
    var mInterestListRequest: InterestListRequest? = null
    var mInterestListRequestLoading = false

    /**
     * Offline, null is posted at once and neither the request field nor the loading flag is
     * touched. The LiveData value setter used throughout is only allowed on the main thread.
     */
    fun loadInterestListData() {
        if (!DeviceTool.isConnected()) {
            interestListData.value = null
            return
        }
        mInterestListRequest = InterestListRequest()
        mInterestListRequestLoading = true
        mInterestListRequest!!.execute(object :
            MJSimpleCallback<ExpertPersonListResult>() {
            override fun onSuccess(result: ExpertPersonListResult) {
                mInterestListRequestLoading = false
                interestListData.value = result
            }

            override fun onFailed(code: Int, desc: String) {
                mInterestListRequestLoading = false
                interestListData.value = null
            }
        })
    }
}
