/*
 * Builds a city's snow detail screen from two parallel requests, a record detail and a paged
 * history, merged into one SnowMoreInfo that mLiveData receives. request clears state and fires
 * both. Each callback stores its part, marks its flag and calls publishIfReady, which waits for
 * both flags, sets isEmpty or isFailure and pushes the object. Calling requestHistory on its own
 * with a saved cursor fetches a further history page; because both flags are still set from the
 * last round, that answer is published as soon as it arrives.
 */
package com.dradenix.snow.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.snow.SnowHistoryRequest
import com.dradenix.http.snow.SnowMoreDetailRequest
import com.dradenix.http.snow.bean.SnowMoreInfo
import com.dradenix.http.snow.bean.SnowRecordHistory
import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class SnowMoreViewModel(application: Application) : AndroidViewModel(application) {

    private val moreData = SnowMoreInfo()

    /**
     * Empty means the next history call is the first page. It is replaced only after a successful
     * history answer, so a failed page is asked for again on the next call.
     */
    private var pageCursor = ""
    private var hasInfo = false
    private var hasHistory = false

    private val mLiveDataDelegate = lazy {
        MutableLiveData<SnowMoreInfo>()
    }

    val mLiveData: MutableLiveData<SnowMoreInfo> by mLiveDataDelegate

    companion object {
        const val TAG = "SnowMoreViewModel"
    }


    private fun requestDetail(cityId: Int) {
        val request = SnowMoreDetailRequest(cityId)
        request.execute(object : MJBaseHttpCallback<SnowRecordInfo>() {
            override fun onSuccess(info: SnowRecordInfo?) {
                when {
                    info == null -> onFailed(null)
                    // Code 2 is sent on before the OK() check so publishIfReady can show it as
                    // empty instead of as a failure.
                    info.code == 2 -> onInfoLoaded(info)
                    !info.OK() -> onFailed(null)
                    else -> onInfoLoaded(info)
                }
            }

            // A failure still counts as finished, with a null info, so publishIfReady is not left
            // waiting for this half.
            override fun onFailed(e: MJException?) {
                onInfoLoaded(null)
            }
        })
    }

    private fun onInfoLoaded(info: SnowRecordInfo?) {
        moreData.info = info
        hasInfo = true
        publishIfReady()
    }

    // Publishes only after both the detail and the history requests have finished
    private fun publishIfReady() {
        if (hasInfo && hasHistory) {
            when {
                // A follow-up history page clears both flags whatever the detail holds.
                moreData.isOnLyHistory -> {
                    moreData.isFailure = false
                    moreData.isEmpty = false
                }
                // An empty answer is shown only when the history also arrived; code 2 with a null
                // history falls through to the checks below.
                moreData.info?.code == 2 && moreData.history != null -> {
                    moreData.isEmpty = true
                    moreData.msg = moreData.info.desc
                }
                // A null info from a failed detail call also lands here, because cityinfo is then
                // null.
                moreData.info?.cityinfo == null ||
                        moreData.info.histories == null ||
                        moreData.info.histories.isEmpty() -> moreData.isFailure = true
                // Example: the detail loaded with histories but the history call failed, so
                // history is null and the screen is marked as failed.
                moreData.history?.list == null || moreData.history.list.isEmpty() -> moreData.isFailure = true
            }

            mLiveData.value = moreData
        }
    }

    fun request(cityId: Int) {
        reset()
        requestDetail(cityId)
        requestHistory(cityId)
    }

    fun requestHistory(cityId: Int) {
        val loadMore: Boolean = !TextUtils.isEmpty(pageCursor)
        // The second argument is 1 for a follow-up page and 0 for the first.
        val request = SnowHistoryRequest(cityId, if (loadMore) 1 else 0, pageCursor)
        moreData.isOnLyHistory = loadMore
        request.execute(object : MJBaseHttpCallback<SnowRecordHistory>() {
            override fun onSuccess(history: SnowRecordHistory?) {
                if (history?.OK() != true) {
                    onFailed(null)
                    return
                }
                pageCursor = history.page_cursor
                onHistoryLoaded(history)
            }

            override fun onFailed(e: MJException?) {
                onHistoryLoaded(null)
            }
        })
    }

    private fun onHistoryLoaded(history: SnowRecordHistory?) {
        moreData.history = history
        hasHistory = true
        publishIfReady()
    }

    fun reset() {
        hasHistory = false
        hasInfo = false
        pageCursor = ""
        moreData.isFailure = false
        moreData.isEmpty = false
        moreData.history = null
        moreData.info = null
    }
}
