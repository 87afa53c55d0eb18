/*
 * Wraps the forum network requests for a single dynamic post: loading its detail, paging its
 * comments, adding and deleting comments, and praising it. Each public method builds a request and
 * executes it with an anonymous callback. That callback turns success or failure into exactly one
 * setValue on the matching LiveData. Comment, delete and praise outcomes travel in small data
 * objects with a success flag and the failure description. Detail and comment-list results are
 * published as they arrive, with null meaning failure. The numeric failure code is read nowhere;
 * only the description reaches observers.
 */
package com.dradenix.newliveview.frienddynamic

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.snsforum.AddDynamicCommentRequest
import com.dradenix.http.snsforum.DeleteDynamicCommentRequest
import com.dradenix.http.snsforum.DynamicCommentListRequest
import com.dradenix.http.snsforum.DynamicDetailRequest
import com.dradenix.http.snsforum.DynamicPraiseRequest
import com.dradenix.http.snsforum.LiveViewCommentImpl
import com.dradenix.http.snsforum.entity.AddDynamicCommentResult
import com.dradenix.http.snsforum.entity.DynamicCommentListResult
import com.dradenix.http.snsforum.entity.DynamicDetailResp
import com.dradenix.http.snsforum.entity.FriendDynamic
import com.dradenix.newliveview.frienddynamic.data.AddCommentData
import com.dradenix.newliveview.frienddynamic.data.AddPraiseData
import com.dradenix.newliveview.frienddynamic.data.DeleteCommentData
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.requestcore.entity.MJBaseRespRc

/**
 * As an AndroidViewModel it outlives configuration changes of its owner, so an observer that
 * reattaches receives the last value published on each LiveData.
 */
class FriendDynamicViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each holder creates its LiveData on first access through the matching getter and returns
     * that same instance on every later read, so observers and request callbacks always share one
     * object.
     */
    private val dynamicDataLazy = lazy { MutableLiveData<DynamicDetailResp?>() }
    private val commentListDataLazy = lazy { MutableLiveData<DynamicCommentListResult?>() }
    private val deleteCommentDataLazy = lazy { MutableLiveData<DeleteCommentData?>() }
    private val addCommentDataLazy = lazy { MutableLiveData<AddCommentData?>() }
    private val addPraiseDataLazy = lazy { MutableLiveData<AddPraiseData?>() }


    /**
     * Typed as MutableLiveData, so code outside this class can also set values on it directly.
     */
    val dynamicData: MutableLiveData<DynamicDetailResp?>
        get() = dynamicDataLazy.value

    val commentListData: MutableLiveData<DynamicCommentListResult?>
        get() = commentListDataLazy.value

    val deleteCommentData: MutableLiveData<DeleteCommentData?>
        get() = deleteCommentDataLazy.value

    val addCommentData: MutableLiveData<AddCommentData?>
        get() = addCommentDataLazy.value

    val addPraiseData: MutableLiveData<AddPraiseData?>
        get() = addPraiseDataLazy.value

    /**
     * oldComment is never sent to the server; it is only copied into the success result so the
     * observer can tell which existing comment the request started from. The request constructor
     * takes content after the three ids, not first as here.
     */
    fun addComment(
        content: String,
        dynamic_id: Long,
        comment_id: Long,
        reply_id: Long,
        cityid: Int,
        cityname: String,
        oldComment: LiveViewCommentImpl<*>?
    ) {
        AddDynamicCommentRequest(
            dynamic_id,
            comment_id,
            reply_id,
            content,
            cityid,
            cityname
        )
            .execute(object : MJSimpleCallback<AddDynamicCommentResult>() {
                override fun onSuccess(result: AddDynamicCommentResult) {
                    val data = AddCommentData().apply {
                        success = true
                        commentResult = result
                        this.oldComment = oldComment
                    }
                    addCommentData.setValue(data)

                }

                // Failure data carries only the description; oldComment and commentResult keep
                // whatever defaults AddCommentData gives them.
                override fun onFailed(code: Int, desc: String) {
                    val data = AddCommentData().apply {
                        success = false
                        message = desc
                    }
                    addCommentData.setValue(data)
                }
            })
    }

    fun deleteComment(
        dynamic_id: Long,
        comment_id: Long,
        reply_id: Long
    ) {
        DeleteDynamicCommentRequest(dynamic_id, comment_id, reply_id)
            .execute(object : MJSimpleCallback<MJBaseRespRc>() {
                // The ids come from this call's own arguments rather than from the response,
                // letting the observer drop that exact comment or reply locally.
                override fun onSuccess(result: MJBaseRespRc) {
                    val data = DeleteCommentData().apply {
                        success = true
                        this.commentId = comment_id
                        this.replyId = reply_id
                    }
                    deleteCommentData.setValue(data)

                }

                // No ids are set on failure, so an observer cannot tell which deletion failed when
                // several are in flight.
                override fun onFailed(code: Int, desc: String) {
                    val data = DeleteCommentData().apply {
                        success = false
                        message = desc
                    }
                    deleteCommentData.setValue(data)
                }
            })
    }

    /**
     * The cursor is passed through unchanged and the page size is fixed at 20; replacing and
     * appending are left to the observer.
     */
    fun loadDynamicComment(
        dynamic_id: Long,
        isRefresh: Boolean,
        mPageCursor: String
    ) {
        DynamicCommentListRequest(
            dynamic_id,
            // 1 loads the next page, 0 refreshes from the start
            (if (!isRefresh) 1 else 0),
            20,
            mPageCursor
        ).execute(object : MJSimpleCallback<DynamicCommentListResult>() {
            override fun onSuccess(result: DynamicCommentListResult) {
                commentListData.setValue(result)
            }

            // Null replaces any error object, so observers must read null as a failed page load
            // with no reason attached.
            override fun onFailed(code: Int, desc: String) {
                commentListData.setValue(null)
            }
        })
    }

    fun loadDynamicData(dynamic_id: Long) {
        DynamicDetailRequest(dynamic_id)
            .execute(object : MJSimpleCallback<DynamicDetailResp>() {
                override fun onSuccess(result: DynamicDetailResp) {
                    dynamicData.setValue(result)
                }

                // As with comments, a failed detail load publishes null, which observers cannot
                // tell apart from an explicit clearing of the value.
                override fun onFailed(code: Int, desc: String) {
                    dynamicData.setValue(null)
                }
            })
    }

    /**
     * For callers without a tapped view: the published AddPraiseData has both view and
     * friendDynamic set to null.
     */
    fun addPraise(dynamic_id: Long, from: Int) {
        addPraise(dynamic_id, null, null, from)
    }

    /**
     * view and friendDynamic are not sent; both callbacks echo them back so the observer can
     * update the item that was tapped.
     */
    fun addPraise(dynamic_id: Long, view: View?, friendDynamic: FriendDynamic?, from: Int) {
        DynamicPraiseRequest(dynamic_id)
            .execute(object : MJSimpleCallback<MJBaseRespRc>() {
                override fun onSuccess(result: MJBaseRespRc) {
                    val data = AddPraiseData().apply {
                        success = true
                        this.dynamicId = dynamic_id
                        this.view = view
                        this.friendDynamic = friendDynamic
                        this.from = from
                    }
                    addPraiseData.setValue(data)
                }

                // Unlike success, failure leaves dynamicId unset, so an observer has to identify
                // the post through friendDynamic or view.
                override fun onFailed(code: Int, desc: String) {
                    val data = AddPraiseData().apply {
                        success = false
                        message = desc
                        this.view = view
                        this.friendDynamic = friendDynamic
                        this.from = from
                    }
                    addPraiseData.setValue(data)
                }
            })
    }
}
