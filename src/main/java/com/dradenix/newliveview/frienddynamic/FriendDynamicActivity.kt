/*
 * Shows one friend dynamic (a picture post) with its comments and lets the user praise it, comment
 * on it, reply to comments, and copy or delete comments. onCreate builds the views, then initData
 * attaches five LiveData observers from FriendDynamicViewModel and requests the detail. When a
 * detail that is not deleted arrives, its observer fills the adapter and loads the first comment
 * page; scrolling to the end loads more pages using the stored cursor. User actions go through the
 * view model, and their result observers change pictureDynamic and the adapter's list in place,
 * then post EventBus events carrying the dynamic id. The praise, comment and delete paths read
 * pictureDynamic with !!, so they assume the detail has loaded.
 */
package com.dradenix.newliveview.frienddynamic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivity
import com.dradenix.common.MJProperty
import com.dradenix.http.snsforum.ILiveViewComment
import com.dradenix.http.snsforum.LiveViewCommentImpl
import com.dradenix.http.snsforum.entity.DynamicComment
import com.dradenix.http.snsforum.entity.DynamicCommentListResult
import com.dradenix.http.snsforum.entity.DynamicDetailResp
import com.dradenix.http.snsforum.entity.PictureDynamic
import com.dradenix.mjweather.ipc.view.ActionDownListenerLinearLayout
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.newliveview.comment.CommentPresenter
import com.dradenix.newliveview.frienddynamic.data.AddCommentData
import com.dradenix.newliveview.frienddynamic.data.AddCommentEvent
import com.dradenix.newliveview.frienddynamic.data.AddPraiseData
import com.dradenix.newliveview.frienddynamic.data.DeleteCommentData
import com.dradenix.newliveview.frienddynamic.data.DeleteCommentEvent
import com.dradenix.newliveview.frienddynamic.data.FriendDynamicPraiseEvent
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import kotlinx.android.synthetic.main.activity_friend_dynamic_detail.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class FriendDynamicActivity : MJActivity(), View.OnClickListener {

    companion object {
        //点赞来源：底部栏、列表
        const val PRAISE_BOTTOM = 0
        const val PRAISE_ITEM = 1

        /**
         * Intent extra holding the dynamic id as a Long; initData reads it with 0 as the default
         * when it is absent.
         */
        const val KEY_ID = "key_id"
    }

    /**
     * Assigned in initData, which onCreate calls after initView, so nothing that reads it may run
     * before onCreate has finished.
     */
    private lateinit var viewModel: FriendDynamicViewModel

    /**
     * Set once in initData from the intent, then read with !! for every detail and comment request
     * and for the EventBus events.
     */
    private var dynamicId: Long? = null

    /**
     * Time of the last ACTION_DOWN on the bottom praise view; ACTION_UP compares it with the tap
     * timeout to tell a tap from a long press.
     */
    private var lastPraiseTime: Long = 0
    /**
     * True when ACTION_DOWN has already sent a praise request, so the matching ACTION_UP does not
     * also call performClick and send a second request.
     */
    private var praiseFromTouch: Boolean = false

    /**
     * In-flight guards: loadComments sets the comment flag before requesting, and
     * commentListObserver clears it, so only one comment page is requested at a time.
     */
    private var isCommentDataLoading = false
    private var isDynamicDataLoading = false

    /**
     * The loaded post, set only by dynamicDetailObserver when the post is not deleted; a
     * successful praise changes its is_praised and praise_number in place.
     */
    private var pictureDynamic: PictureDynamic? = null

    /**
     * Paging cursor from the last non-empty comment page; it starts empty and is sent with every
     * loadDynamicComment call.
     */
    private var commentCursor = ""

    /**
     * Lazy, so it is built on first use in initView; it gets a reference to praise, so praise taps
     * in the list go through the same login check and request as the bottom bar.
     */
    private val detailAdapter: FriendDynamicDetailAdapter by lazy {
        FriendDynamicDetailAdapter(this, commentItemCallback, ::praise)
    }

    /**
     * Popup listing text actions for a comment; the labels come from string arrays chosen in
     * onReplyComment, and the click listener dispatches on the label text.
     */
    private val menuPopWindow: MenuPopWindow<ILiveViewComment<*>> by lazy {
        MenuPopWindow<ILiveViewComment<*>>(this)
    }

    /**
     * Owns comment input and its cache; it reports typed text through commentPresenterCallback,
     * and onActivityResult forwards results to it.
     */
    private val commentInputPresenter: CommentPresenter by lazy {
        CommentPresenter(this, commentPresenterCallback)
    }

    private val menuItemClickListener: MenuPopWindow.OnMenuItemClickListener<ILiveViewComment<*>> =
        object : MenuPopWindow.OnMenuItemClickListener<ILiveViewComment<*>> {
            // Dispatch is by comparing the tapped label with localized strings: delete, copy, and
            // any other label is treated as reply, which casts the comment to LiveViewCommentImpl.
            override fun onMenuItemClick(text: String, content: ILiveViewComment<*>) {
                when (text) {
                    DeviceTool.getStringById(R.string.delete) -> {
                        if (DeviceTool.isConnected()) {
                            // A DynamicComment is a top-level comment and is deleted with reply id
                            // -1; anything else is a second-level reply, deleted with its own
                            // replyCommentId. deleteCommentObserver relies on this -1 to tell the
                            // two cases apart.
                            if (content is DynamicComment) {
                                viewModel.deleteComment(
                                    pictureDynamic!!.dynamic_id, content.commentId,
                                    -1
                                )
                            } else {
                                //二级评论
                                viewModel.deleteComment(
                                    pictureDynamic!!.dynamic_id, content.commentId,
                                    content.replyCommentId
                                )
                            }
                        } else {
                            ToastTool.showToast(R.string.network_connect_fail)
                        }
                    }
                    DeviceTool.getStringById(R.string.copy) -> {
                        val commentText = content.comment
                        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Puts the comment text on the clipboard as plain text with no label.
                        cmb.primaryClip = ClipData.newPlainText(null, commentText)
                    }
                    else -> {
                        if (DeviceTool.isConnected()) {
                            commentInputPresenter.inputCommentForReply(
                                this@FriendDynamicActivity,
                                content as LiveViewCommentImpl<*>
                            )
                        } else {
                            ToastTool.showToast(R.string.network_connect_fail)
                        }
                    }
                }
            }
        }

    /**
     * The root layout calls this on each touch down; it returns true only when it closed an open
     * popup.
     */
    private val actionDownListener = object : ActionDownListenerLinearLayout.OnActionDownListener {
        override fun onActionDown(): Boolean {
            var hasDismissPop = false
            if (menuPopWindow.isShowing) {
                menuPopWindow.dismiss()
                hasDismissPop = true
            }
            return hasDismissPop
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Loads the next page once scrolling stops with the last item in view. For example,
            // with itemCount 12 and last visible position 11, 11 >= 11, so a page is requested if
            // the adapter reports more; loadComments drops the call while a request is in flight.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                if (lastPosition >= detailAdapter.itemCount - 1) {
                    if (detailAdapter.hasMore()) {
                        loadComments(false)
                    }
                }
            }
        }
    }

    /**
     * A null response or a missing detail shows an error view, chosen by current connectivity
     * (server error or network unavailable), both with retry. group_status 1 shows the deleted
     * state. Otherwise the post is stored, shown, and the first comment page and the bottom praise
     * state follow.
     */
    private val dynamicDetailObserver = Observer<DynamicDetailResp?> {
        isDynamicDataLoading = false
        if (it?.dynamic_detail != null) {
            if (it.dynamic_detail!!.group_status == 1) {
                statusLayout.showStatusView(
                    R.drawable.view_icon_empty, R.string.very_pity,
                    R.string.liveview_dynamic_deleted
                )
            } else {
                statusLayout.showContentView()
                pictureDynamic = it.dynamic_detail
                detailAdapter.addDynamic(it)
                detailAdapter.notifyDataSetChanged()
                loadComments(true)
                //更新点赞
                updatePraiseView(
                    it.dynamic_detail!!.is_praised,
                    it.dynamic_detail!!.praise_number
                )
            }
        } else {
            if (DeviceTool.isConnected()) {
                statusLayout.showServerErrorView(retryClickListener)
            } else {
                statusLayout.showNetworkUnaviable(retryClickListener)
            }
        }
    }

    private val retryClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Utils.canClick throttles repeated taps before the detail is requested again.
            if (!Utils.canClick()) {
                return
            }
            loadDynamicDetail()
        }
    }

    /**
     * Handles each comment page. For a non-empty page, the cursor is saved, the comments are
     * appended, and hasMore is the total compared with what is loaded: with comment_number 25 and
     * 20 loaded it stays true, and at 25 it becomes false. An empty page shows the empty state
     * when nothing is loaded, or else sets footer status 4. A null result changes the footer only
     * when comments are already shown.
     */
    private val commentListObserver = Observer<DynamicCommentListResult?> {
        isCommentDataLoading = false
        if (it != null) {
            if (!it.comment_list.isNullOrEmpty()) {
                commentCursor = it.page_cursor
                detailAdapter.addComment(it.comment_list, it.comment_number)
                detailAdapter.setHasMore(it.comment_number > detailAdapter.getCommentCount())
                detailAdapter.notifyDataSetChanged()
            } else {
                if (detailAdapter.getCommentCount() == 0) {
                    detailAdapter.showEmptyComment()
                    detailAdapter.notifyDataSetChanged()
                } else {
                    detailAdapter.refreshFooterStatus(4)
                    detailAdapter.notifyItemChanged(detailAdapter.itemCount - 1)
                }
            }
        } else {
            if (detailAdapter.getCommentCount() > 0) {
                if (DeviceTool.isConnected()) {
                    detailAdapter.refreshFooterStatus(2)
                    detailAdapter.notifyItemChanged(detailAdapter.itemCount - 1)
                } else {
                    detailAdapter.refreshFooterStatus(5)
                    detailAdapter.notifyItemChanged(detailAdapter.itemCount - 1)
                }
            }
        }
    }

    /**
     * Walks the adapter's list and stops at the first hit. A top-level match needs the same
     * commentId and replyId -1. Otherwise the comment's replies are searched for a replyCommentId
     * equal to replyId. The count drops with false for a top-level comment and with true for a
     * reply. The list is then redrawn, a success toast is shown, and DeleteCommentEvent is posted.
     */
    private val deleteCommentObserver = Observer<DeleteCommentData?> {
        if (it!!.success) {
            val iterator = detailAdapter.getDynamicList().iterator()
            while (iterator.hasNext()) {
                val comment = iterator.next()
                var success = false
                if (comment.commentId == it.commentId && it.replyId == -1L) {
                    comment.dynamic_id = pictureDynamic!!.dynamic_id
                    iterator.remove()
                    detailAdapter.commentNumReduceOne(false)
                    break
                } else {
                    //二级评论
                    if (comment.replyCommentList != null) {
                        val replyIterator = comment.replyCommentList.iterator()
                        while (replyIterator.hasNext()) {
                            val replyComment = replyIterator.next()
                            if (replyComment.replyCommentId == it.replyId) {
                                replyIterator.remove()
                                comment.dynamic_id = pictureDynamic!!.dynamic_id
                                success = true
                                break
                            }
                        }
                    }
                    if (success) {
                        detailAdapter.commentNumReduceOne(success)
                        break
                    }
                }
            }
            detailAdapter.notifyDataSetChanged()
            ToastTool.showToast(R.string.delete_success)
            //更新数据
            EventBus.getDefault().post(DeleteCommentEvent(dynamicId!!))
        } else {
            ToastTool.showToast(it.message)
        }
    }

    /**
     * A new top-level comment raises the count and scrolls to adapter position 2. A reply is
     * appended to the parent with the same commentId, and the parent's list is created if null.
     * When the parent then has more than 3 replies, expand is set; for example, 3 replies becoming
     * 4 sets it. On success with a null commentResult, nothing is shown.
     */
    private val addCommentObserver = Observer<AddCommentData?> {
        if (it!!.success) {
            if (it.commentResult != null) {
                val data = it.commentResult!!
                val addComment = data.back_group_comment_bean
                val replyComment = data.back_group_comment_reply_bean
                when {
                    addComment != null -> {
                        detailAdapter.commentNumPlusOne(addComment)
                        addComment.dynamic_id = pictureDynamic!!.dynamic_id
                        recyclerView.scrollToPosition(2)
                    }
                    replyComment != null -> {
                        loop@for (comment in detailAdapter.getDynamicList()) {
                            if (comment.commentId == replyComment.commentId) {
                                if (comment.reply_comment_list == null) {
                                    comment.reply_comment_list = ArrayList()
                                }
                                comment.reply_comment_list.add(replyComment)
                                if (comment.reply_comment_list.size > 3) {
                                    comment.expand = (true)
                                }
                                comment.dynamic_id = (pictureDynamic!!.dynamic_id)
                                detailAdapter.replyCommentNumPlusOne()
                                break@loop
                            }
                        }
                    }
                }
                detailAdapter.notifyDataSetChanged()
                // The cached input is cleared only after the publish succeeded: all of it for a new
                // comment, that comment's for a reply.
                if (it.oldComment != null) {
                    commentInputPresenter.clearCommentCache(it.oldComment as LiveViewCommentImpl<*>)
                } else {
                    commentInputPresenter.clearCommentCache()
                }
                ToastTool.showToast(R.string.publish_success)
                EventBus.getDefault().post(AddCommentEvent(dynamicId!!))
            }
        } else {
            ToastTool.showToast(it.message)
        }
    }

    private val addPraiseObserver = Observer<AddPraiseData?> {
        if (it!!.success) {
            // Acts only when the post is not yet praised, so a repeated success does not count
            // twice.
            if (!pictureDynamic!!.is_praised) {
                pictureDynamic!!.is_praised = (true)
                // The local count is raised by one rather than reloaded, and the bottom bar text
                // is formatted by GlobalUtils.getPraiseNumberText.
                pictureDynamic!!.praise_number = pictureDynamic!!.praise_number + 1
                detailAdapter.praiseSuccess(pictureDynamic!!.dynamic_id)
                vBottomPraise.setTextColor(R.color.c_ff5167)
                vBottomPraise.setText(GlobalUtils.getPraiseNumberText(pictureDynamic!!.praise_number))
                vBottomPraise.setImageResource(R.drawable.ic_picture_detail_praise_select)
                // The heart animation replaces the bottom icon only for praises from the bottom
                // bar; its end listener restores the icon and hides the animation view.
                if (it.from == FriendDynamicActivity.PRAISE_BOTTOM) {
                    vBottomPraise.setImageInvisible(View.INVISIBLE)
                    vLottiePraise.visibility = View.VISIBLE
                    vLottiePraise.playAnimation()
                    vLottiePraise.addAnimatorListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            vLottiePraise.visibility = View.GONE
                            vBottomPraise.setImageInvisible(View.VISIBLE)
                        }
                    })
                }
                EventManager.getInstance().notifEvent(
                    EVENT_TAG2.MAIN_NEWLIVEVIEW_FRIENDSDETAIL_PRAISE_CK,
                    if (it.from == FriendDynamicActivity.PRAISE_BOTTOM) "1" else "0"
                )
                // Other screens learn of the praise through EventBus, keyed by the dynamic id.
                EventBus.getDefault()
                    .post(FriendDynamicPraiseEvent(pictureDynamic!!.dynamic_id))
            }
        } else {
            ToastTool.showToast(it.message)
        }
    }


    /**
     * Both callbacks route to sendComment: a top-level comment passes null and a reply passes the
     * comment being answered.
     */
    private val commentPresenterCallback = object : CommentPresenter.CommentPresenterCallback {
        override fun onAddComment(id: Long, content: String, at_snsId: String?) {
            sendComment(content, null)
        }

        override fun onAddCommentForReply(
            replyCommentImpl: LiveViewCommentImpl<*>,
            content: String,
            at_ssnsId: String?
        ) {
            sendComment(content, replyCommentImpl)
        }

    }

    private fun loadDynamicDetail() {
        // Returns early while a detail request is marked in flight; otherwise it shows the loading
        // view and asks the view model for the detail.
        if (isDynamicDataLoading) {
            return
        }
        isDynamicDataLoading = false
        statusLayout.showLoadingView()
        viewModel.loadDynamicData(dynamicId!!)
    }

    private fun sendComment(content: String, replyCommentImpl: LiveViewCommentImpl<*>?) {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail)
            return
        }

        // Strips leading and trailing characters <= ' ' by moving st forward, then len back. For "
        // hi \n", st goes to 2, len drops from 5 to 3, and the result is "hi". For an all-blank
        // string, st passes len and the result is empty.
        var len = content.length - 1
        var st = 0
        var isCheck = false
        while (st <= len) {
            val index = if (isCheck) len else st
            val check = content[index] <= ' '
            if (isCheck) {
                if (!check) {
                    break
                } else {
                    len--
                }
            } else if (!check) {
                isCheck = true
            } else {
                st++
            }
        }
        val commentContent = content.subSequence(st, len + 1).toString()
        // The trimmed commentContent serves only this emptiness check; the request carries content
        // as passed in.
        if (!TextUtils.isEmpty(commentContent)) {
            when {
                // Three targets: null sends a top-level comment with both ids -1; a DynamicComment
                // sends a reply to that comment with reply id -1; anything else sends a reply to a
                // reply with both its commentId and replyCommentId.
                replyCommentImpl == null -> {
                    //新增一级评论
                    viewModel.addComment(
                        content, pictureDynamic!!.dynamic_id, -1, -1, GlobalUtils.getCityId(),
                        GlobalUtils.getCityName(), null
                    )
                }
                replyCommentImpl is DynamicComment -> viewModel.addComment(
                    content, pictureDynamic!!.dynamic_id,
                    replyCommentImpl.commentId, -1, GlobalUtils.getCityId(),
                    GlobalUtils.getCityName(), replyCommentImpl
                )
                else -> viewModel.addComment(
                    content, pictureDynamic!!.dynamic_id,
                    replyCommentImpl.commentId, replyCommentImpl.replyCommentId,
                    GlobalUtils.getCityId(), GlobalUtils.getCityName(), replyCommentImpl
                )

            }
        } else {
            ToastTool.showToast(R.string.input_empty)
        }

    }

    private val commentItemCallback = object : CommentItemPresenter.CommentPresenterCallBack {
        override fun openUserCenter(snsId: Long) {
            AccountProvider.getInstance().openUserCenterActivity(this@FriendDynamicActivity, snsId)
        }

        override fun startToActivity(intent: Intent) {
        }

        override fun onReplyComment(v: View, iLiveViewComment: ILiveViewComment<*>) {
            // The empty check runs first, so toLong is never called on an empty snsid. Logged-out
            // users and other users' comments get reply and copy; the user's own comments get copy
            // and delete.
            if (TextUtils.isEmpty(MJProperty.getSnsid())
                    || iLiveViewComment.snsId != MJProperty.getSnsid().toLong()) {
                menuPopWindow.show(v, DeviceTool.getStringArray(R.array.reply_and_copy), iLiveViewComment)
            } else {
                menuPopWindow.show(v, DeviceTool.getStringArray(R.array.copy_and_delete), iLiveViewComment)
            }
        }

        override fun onClickExpandMoreComment() {
            // Expanding a comment's replies redraws the whole list.
            detailAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 点赞的两个地方出现：底部栏，列表
     */
    fun praise(from: Int) {
        // Logged-in users send the praise, with the result handled by addPraiseObserver; others
        // are sent to login with source 2.
        if (AccountProvider.getInstance().isLogin) {
            viewModel.addPraise(pictureDynamic!!.dynamic_id, from)
        } else {
            AccountProvider.getInstance().loginWithSource(this, 2)
        }
    }


    private fun loadComments(isRefresh: Boolean) {
        // isRefresh is true when called from the detail observer and false when called from
        // scrolling; the loading flag is cleared only in commentListObserver.
        if (isCommentDataLoading) {
            return
        }
        isCommentDataLoading = true
        viewModel.loadDynamicComment(dynamicId!!, isRefresh, commentCursor)
    }

    private fun initData() {
        // The observers use this activity as lifecycle owner, so they get values only while it is
        // active; the detail request is sent after they are attached.
        dynamicId = intent.getLongExtra(KEY_ID, 0L)
        viewModel = ViewModelProviders.of(this).get(FriendDynamicViewModel::class.java)
        viewModel.dynamicData.observe(this, dynamicDetailObserver)
        viewModel.commentListData.observe(this, commentListObserver)
        viewModel.deleteCommentData.observe(this, deleteCommentObserver)
        viewModel.addCommentData.observe(this, addCommentObserver)
        viewModel.addPraiseData.observe(this, addPraiseObserver)
        loadDynamicDetail()

    }

    private fun initView() {
        titleBarLayout.setBackIconResource(R.drawable.ic_cloud_black_back)
        // Builds the list, the popup and the bottom bar. The root layout's down listener closes
        // the popup, and the praise view gets both a click and a touch listener.
        recyclerView.layoutManager = LinearLayoutManager(this@FriendDynamicActivity)
        recyclerView.adapter = detailAdapter
        recyclerView.addOnScrollListener(scrollListener)
        //根布局接收down事件，用于关闭弹窗
        vRootLinearLayout.setOnActionDownListener(actionDownListener)
        menuPopWindow.setOnMenuItemClickListener(menuItemClickListener)
        //底部栏的点击
        editComment.setOnClickListener(this)
        vBottomPraise.setOnClickListener(this)
        // Returns true for every event, so this view's click listener fires only through
        // performClick below.
        vBottomPraise.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //长按点赞效果与接口请求
                        lastPraiseTime = System.currentTimeMillis()
                        // On press, a logged-in user who has not yet praised sends the praise at
                        // once, and the heart effect starts whether or not a request was sent.
                        if (AccountProvider.getInstance().isLogin) {
                            if (!pictureDynamic!!.is_praised) {
                                viewModel.addPraise(
                                    pictureDynamic!!.dynamic_id,
                                    FriendDynamicActivity.PRAISE_BOTTOM
                                )
                                praiseFromTouch = true
                            }
                            mPraiseHeartView.start(vBottomPraise.imageView)
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPraiseHeartView.cancel()
                        // A short tap that sent nothing on press becomes a click, which goes
                        // through onClick to praise(PRAISE_BOTTOM). A logged-out user's tap
                        // therefore opens login. An already praised user's tap sends a request
                        // that addPraiseObserver ignores.
                        if (!praiseFromTouch && System.currentTimeMillis() - lastPraiseTime < ViewConfiguration.getTapTimeout()) {
                            v.performClick()
                        }
                        praiseFromTouch = false
                    }
                    else -> {
                    }
                }
                return true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the comment presenter, which handles returns from the screens it
        // starts.
        commentInputPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        // Throttled by Utils.canClick; the comment field opens input for a top-level comment and
        // reports a statistics event.
        if (!Utils.canClick()) {
            return
        }
        when (view) {
            editComment -> {
                commentInputPresenter.inputComment(this, pictureDynamic!!.dynamic_id)
                EventManager.getInstance()
                    .notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FRIENDSDETAIL_COMMENT_CK)
            }
            vBottomPraise -> {
                praise(FriendDynamicActivity.PRAISE_BOTTOM)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the synthetic view references resolve
        // against it; initView runs before initData, so the adapter and listeners exist before
        // data arrives.
        setContentView(R.layout.activity_friend_dynamic_detail)
        initView()
        initData()
        EventManager.getInstance()
            .notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FRIENDSDETAIL_PAGE_SW)
    }

    /**
     * 底部点赞
     */
    private fun updatePraiseView(isPraised: Boolean, likeCount: Int) {
        // Praised counts are capped in text: 1000 shows "999+" and 999 shows "999". The unpraised
        // state shows the click-to-praise label instead of a number.
        if (isPraised) {
            vBottomPraise.setImageResource(R.drawable.ic_picture_detail_praise_select)
            vBottomPraise.setTextColor(R.color.c_ff5167)
            vBottomPraise.setText(if (likeCount <= 999) likeCount.toString() else "999+")
        } else {
            vBottomPraise.setImageResource(R.drawable.ic_picture_detail_praise_normal)
            vBottomPraise.setText(R.string.click_praise)
            vBottomPraise.setTextColor(R.color.c_323232)
        }
    }
}
