/*
 * Loads one page of friend dynamics, ten items per request, and posts the result to
 * dynamicListData. Null is posted both when offline and when the request fails, so observers
 * cannot tell the two apart.
 */
package com.dradenix.newliveview.attention.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.snsforum.FriendDynamicListRequestV8
import com.dradenix.http.snsforum.entity.FriendDynamicListResult
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

class DynamicViewModel(application: Application) : AndroidViewModel(application) {
    val dynamicListData by lazy { MutableLiveData<FriendDynamicListResult>() }

    /**
     * pageCursor is passed straight to the request. The first request argument is 0 when loadMore
     * is true and 1 otherwise, and loadMore is also copied into the result's refresh field before
     * posting.
     */
    fun loadDynamicListData(loadMore: Boolean, pageCursor: String) {
        if (!DeviceTool.isConnected()) {
            dynamicListData.value = null
            return
        }
        FriendDynamicListRequestV8(
            if (loadMore) 0 else 1,
            10,
            pageCursor
        ).execute(object : MJSimpleCallback<FriendDynamicListResult>() {
            override fun onSuccess(result: FriendDynamicListResult) {
                result.success = true
                result.refresh = loadMore
                dynamicListData.value = result
            }

            override fun onFailed(code: Int, desc: String) {
                val result = FriendDynamicListResult()
                result.success = false
                result.refresh = loadMore
                dynamicListData.value = null
            }
        })
        // This statistics event is sent on every connected call, right after the request is
        // started and whatever its outcome; offline calls return before reaching it.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_FRIENDS_LD)
    }

    companion object
}
