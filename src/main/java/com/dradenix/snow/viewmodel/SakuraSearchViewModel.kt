/*
 * Loads a paged list of sakura spots for a place and date and publishes every outcome through one
 * shared SakuraSpotListInfo on mLiveData. request starts a new first-page round and requestMore
 * asks for the next page; both clear the result flags before requestPage sends the call. Its
 * callback then sets the list or a flag and pushes the same object again, so observers read the
 * flags to tell an empty, failed or loaded page apart.
 */
package com.dradenix.snow.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.sakura.SakuraVipSearchRequest
import com.dradenix.http.sakura.entity.SakuraSpotListInfo
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback

class SakuraSearchViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Saved from each successful page; request resets it to empty.
     */
    private var pageCursor = ""
    /**
     * Zero means the next call is a first page. It grows by one only on a successful page with
     * spots, so an empty or failed first page leaves it at zero.
     */
    private var pageIndex = 0
    /**
     * Raised only by request, so every page of one round shares a token and answers from an
     * earlier round are ignored.
     */
    private var loadToken = 0

    private val dataDelegate = lazy {
        SakuraSpotListInfo()
    }

    private val data: SakuraSpotListInfo by dataDelegate

    private val liveDataDelegate = lazy {
        MutableLiveData<SakuraSpotListInfo>()
    }

    val mLiveData: MutableLiveData<SakuraSpotListInfo> by liveDataDelegate

    private val mPrefer by lazy {
        ProcessPrefer()
    }

    companion object {
        const val TAG = "SkiViewModel"
    }

    private fun requestPage(rea: String?, month: Int, day: Int) {
        // Captured at send time: a first-page failure sets isFailure while a later-page failure
        // sets intercept.
        val loadMore = pageIndex > 0
        val token = loadToken
        SakuraVipSearchRequest(rea, month, day, pageIndex).execute(object : MJHttpCallback<SakuraSpotListInfo>() {
            override fun onSuccess(result: SakuraSpotListInfo?) {
                // An answer to a request made before the latest first-page request is dropped.
                if (token != loadToken) {
                    return
                }
                if (!loadMore) {
                    if (result?.OK() != true) {
                        onFailed(null)
                        return
                    }
                    if (result.spot_list.isNullOrEmpty()) {
                        data.isEmpty = true
                        mLiveData.value = data
                        return
                    }
                    pageIndex++
                    pageCursor = result.page_cursor
                    // The list is replaced, not appended, so each push carries only this page's
                    // spots; for example, page two holds just page two's list.
                    data.spot_list = result.spot_list
                    mLiveData.value = data
                } else {
                    if (result?.OK() != true) {
                        onFailed(null)
                        return
                    }
                    pageCursor = result.page_cursor
                    pageIndex++
                    data.spot_list = result.spot_list
                    mLiveData.value = data
                }
            }

            override fun onFailed(e: MJException?) {
                if (token != loadToken) {
                    return
                }
                if (!loadMore) {
                    data.isFailure = true
                    mLiveData.value = data
                } else {
                    data.intercept = true
                    mLiveData.value = data
                }
            }

        })
    }

    fun request(rea: String?, month: Int, day: Int) {
        pageCursor = ""
        pageIndex = 0
        loadToken++
        requestMore(rea, month, day)
    }

    /**
     * Reuses the current pageIndex and token, so after a loaded first page it asks for index 1,
     * and its answer still passes the token check.
     */
    fun requestMore(rea: String?, month: Int, day: Int) {
        reset()
        requestPage(rea, month, day)
    }

    /**
     * Runs before every send so flags from the last push do not leak into the next one.
     */
    fun reset() {
        data.isEmpty = false
        data.isFailure = false
        data.intercept = false
        data.spot_list = null
    }

}
