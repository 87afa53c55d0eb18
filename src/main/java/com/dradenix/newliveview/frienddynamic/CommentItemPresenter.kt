/*
 * Builds and binds the RecyclerView holders for a comment section: a title row showing a comment
 * count, an empty-state row, and one CommentView per comment. The adapter calls the create/bind
 * pairs, and bindCommentViewHolder reads from a lazily created list that the add methods fill. The
 * title count is a separate counter kept by setCommentNum and the plus/minus methods, so it never
 * follows the list size on its own. Reply, expand, navigation and profile events from each
 * CommentView come back to this presenter as listener and are forwarded unchanged to the callback
 * given at construction, while setSelected arms a one-shot highlight for the next comment bind.
 */
package com.dradenix.newliveview.frienddynamic

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.base.MJPresenter
import com.dradenix.http.snsforum.ILiveViewComment
import com.dradenix.http.snsforum.entity.DynamicComment
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView
import com.dradenix.newliveview.R
import com.dradenix.newliveview.home.presenter.AbsHomePresenter
import com.dradenix.tool.DeviceTool

class CommentItemPresenter(context: Context, callback: CommentPresenterCallBack) : AbsHomePresenter<CommentItemPresenter.CommentPresenterCallBack>(context, callback), LiveViewReplyCommentView.OnReplyCommentListener {


    /**
     * The list is only created on first access through commentList, and getDynamicList returns
     * that same instance, so callers that change it change what bindCommentViewHolder reads.
     */
    private val commentListLazy = lazy { ArrayList<DynamicComment>() }
    private val callBack: CommentPresenterCallBack
    /**
     * Shown in the title row and never checked against commentList, so after setCommentNum(5) and
     * two added comments the title still formats 5.
     */
    private var commentNum = 0
    /**
     * One-shot flag: the next CommentViewHolder.bind consumes it and sets it back to false.
     */
    private var selected = false


    fun createCommentTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_item_friend_dynamic_comment_title, parent, false)
        return CommentTitleHolder(itemView)
    }

    fun createCommentEmptyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_item_friend_dynamic_comment_empty, parent, false)
        return CommentEmptyHolder(itemView)
    }

    fun createCommentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The CommentView itself is the item view, which CommentViewHolder casts back in its init
        // block.
        return CommentViewHolder(CommentView<DynamicComment>(mContext))
    }

    /**
     * 绑定评论Title的ViewHolder
     */
    fun bindCommentTitleViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as CommentTitleHolder).bind()
    }

    fun bindCommentEmptyViewHolder(holder: RecyclerView.ViewHolder) {
        //无动作
    }

    /**
     * 绑定每条评论的ViewHolder
     */
    fun bindCommentViewHolder(position: Int, holder: RecyclerView.ViewHolder) {
        (holder as CommentViewHolder).bind(commentList[position])
    }

    fun setCommentNum(num: Int) {
        commentNum = num
    }

    /**
     * 评论数+1
     */
    fun commentNumPlusOne() {
        commentNum++
    }

    /**
     * 评论数-1
     */
    fun commentNumReduceOne() {
        // No lower bound: calling this at 0 leaves -1, which the title row then formats.
        commentNum--
    }

    /**
     * 添加评论数据到末尾
     * @param data
     */
    fun addCommentData(data: DynamicComment) {
        commentList.add(data)
    }

    /**
     * 将评论数据添加到首位
     * @param data
     */
    fun addCommentDataFirst(data: DynamicComment) {
        // Inserting at index 0 shifts every existing comment one position later for
        // bindCommentViewHolder.
        commentList.add(0, data)
    }

    fun getDynamicList(): ArrayList<DynamicComment> {
        return commentList
    }

    fun getCommentCount(): Int {
        return commentList.size
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }


    private val commentList: ArrayList<DynamicComment>
        get() {
            return commentListLazy.value
        }


    override fun onClickExpandMoreComment() {
        callBack.onClickExpandMoreComment()
    }

    override fun onReplyComment(v: View, iLiveViewComment: ILiveViewComment<out ILiveViewComment<*>>) {
        callBack.onReplyComment(v, iLiveViewComment)
    }

    override fun startToActivity(intent: Intent) {
        callBack.startToActivity(intent)
    }

    override fun openUserCenter(snsId: Long) {
        callBack.openUserCenter(snsId)
    }


    /**
     * 评论的ViewHolder
     */
    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val commentView: CommentView<DynamicComment>

        init {
            // The cast holds only for holders made by createCommentViewHolder, which always passes
            // a CommentView.
            commentView = itemView as CommentView<DynamicComment>
        }

        fun bind(data: DynamicComment) {
            commentView.setComment(data)
            // Registering the presenter here routes this row's reply, expand, activity and profile
            // events through the overrides above to callBack.
            commentView.setOnReplyCommentListener(this@CommentItemPresenter)
            // Only the first holder bound after setSelected(true) gets the highlight; after
            // setSelected(true) and binding rows 0 and 1, row 0 shows the selected color for 1000
            // ms and row 1 is white.
            if (selected) {
                commentView.setBackgroundColor(DeviceTool.getColorById(R.color.dynamic_comment_selected))
                // The delayed reset is posted on the view, so if the holder is reused within that
                // second it still turns white when the delay ends.
                commentView.postDelayed({ commentView.setBackgroundColor(DeviceTool.getColorById(R.color.white)) }, 1000)
                selected = false
            } else {
                // Clears any color left from an earlier highlight when this view is reused for
                // another comment.
                commentView.setBackgroundColor(DeviceTool.getColorById(R.color.white))
            }
        }
    }

    class CommentEmptyHolder       /**
     * 评论没有数据时的viewHolder
     *
     * @param itemView
     */
    (itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 评论的头部
     */
    inner class CommentTitleHolder
    (itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            val tvNum = itemView.findViewById<TextView>(R.id.tvCommentNun)
            // Reads commentNum at bind time, so a count change shows only after the title row is
            // bound again.
            tvNum.text = DeviceTool.getStringById(R.string.friend_dynamic_comment_num, commentNum)
        }
    }

    init {
        // Kept as a field of the narrower CommentPresenterCallBack type, which the forwarding
        // overrides call directly.
        this.callBack = callback
    }

    interface CommentPresenterCallBack : MJPresenter.ICallback {
        /**
         * 点击更多按钮
         */
        fun onClickExpandMoreComment()


        fun onReplyComment(v: View, iLiveViewComment: ILiveViewComment<*>)

        fun startToActivity(intent: Intent)

        fun openUserCenter(snsId: Long)
    }
}
