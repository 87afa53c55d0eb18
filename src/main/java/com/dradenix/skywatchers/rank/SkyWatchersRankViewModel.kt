/*
 * Requests one page of the sky-watchers ranking and publishes the outcome through ranksLiveData.
 * Success and failure both post a SkyWatchersRankListResult flagged with loadDataSuccess and
 * carrying the caller's isRefresh, so a single observer can tell the outcome and whether to
 * replace or append from one value.
 */
package com.dradenix.skywatchers.rank

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.skywatchers.SkyWatchersRankListRequest
import com.dradenix.http.skywatchers.entity.SkyWatchersRankListResult
import com.dradenix.requestcore.MJSimpleCallback

class SkyWatchersRankViewModel(application: Application) : AndroidViewModel(application) {

    val ranksLiveData: MutableLiveData<SkyWatchersRankListResult> by lazy { MutableLiveData<SkyWatchersRankListResult>() }

    fun getSkyWatchersRankList(city_id: Long, page_past: Int, page_length: Int, page_cursor: String?, isRefresh:Boolean) {
        SkyWatchersRankListRequest(city_id, page_past, page_length, page_cursor).execute(object : MJSimpleCallback<SkyWatchersRankListResult>() {

            override fun onSuccess(result: SkyWatchersRankListResult) {
                result.run {
                    loadDataSuccess = true
                    this.isRefresh = isRefresh
                    // Assigning value calls LiveData.setValue, which must run on the main thread,
                    // so this relies on the callback arriving there.
                    ranksLiveData.value = this
                }
            }

            override fun onFailed(code: Int, desc: String) {
                // On failure an empty result is posted; code and desc are dropped.
                SkyWatchersRankListResult().run {
                    loadDataSuccess = false
                    this.isRefresh = isRefresh
                    ranksLiveData.value = this
                }
            }
        })
    }
}
