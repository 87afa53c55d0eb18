/*
 * Drives a RecyclerView for a friend dynamic's detail page. The types list holds one view-type
 * code per row in display order, while the header, praise, comment and footer presenters hold the
 * row data and create and bind the views. Callers fill it with addDynamic, then addComment or
 * showEmptyComment, and later patch it in place as comments are added or deleted. Each edit
 * changes types and the matching presenter together.
 */
package com.dradenix.newliveview.frienddynamic

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snsforum.entity.DynamicComment
import com.dradenix.http.snsforum.entity.DynamicDetailResp
import com.dradenix.newliveview.base.AbsRecyclerAdapter

import java.util.ArrayList

class FriendDynamicDetailAdapter(context: Context, callback: CommentItemPresenter.CommentPresenterCallBack, praise: (praiseComment: Int) -> Unit)
    : AbsRecyclerAdapter(context) {

    private var hasMore: Boolean = false//是否有下一页
    private val praiseCallback = praise

    private val headerPresenter: HeaderPresenter by lazy { HeaderPresenter(context) }// 图片信息区域
    /**
     * The lambda handed to this presenter forwards to praiseClick, which passes 1 to
     * praiseCallback.
     */
    private val praisePresenter: PraisePresenter by lazy { PraisePresenter(context) { praiseClick() } }// 点赞区域
    private val commentPresenter: CommentItemPresenter by lazy { CommentItemPresenter(context, callback) }// 评论区域
    private val footerPresenter: FooterPresenter by lazy { FooterPresenter(context) }
    /**
     * The row model: each index is an adapter position and each value is one of the TYPE_ codes,
     * read directly by getItemCount and getItemViewType.
     */
    private val types: ArrayList<Int> by lazy { ArrayList<Int>() }


    companion object {
        const val TYPE_HEADER = 1//图片区域
        const val TYPE_PRAISE = 2//点赞区域
        const val TYPE_COMMENT_TITLE = 3//评论标题
        const val TYPE_COMMENT = 4//评论布局
        const val TYPE_COMMENT_EMPTY = 5//暂无评论
        const val TYPE_COMMENT_FOOTER = 6//评论底部
    }

    /**点赞点击*/
    private fun praiseClick() {
        praiseCallback(1)
    }

    /**
     * Appends the header and praise rows. Call it once, before any comment method, because comment
     * binding assumes these rows sit at positions 0 and 1.
     */
    fun addDynamic(data: DynamicDetailResp) {
        types.apply {
            add(TYPE_HEADER)
            headerPresenter.run { setData(data.dynamic_detail) }

            add(TYPE_PRAISE)
            praisePresenter.setData(data.like_list, data.dynamic_detail.is_praised, data.dynamic_detail.praise_number, data.dynamic_detail.dynamic_id)
        }
    }

    fun addComment(data: List<DynamicComment>, commentCount: Int) {
        types.apply {
            // Keeps a single title row and drops the empty placeholder. The footer is removed and
            // re-added after the new comments so that it stays the last row.
            if (!types.contains(TYPE_COMMENT_TITLE)) {
                add(TYPE_COMMENT_TITLE)
            }
            if (types.contains(TYPE_COMMENT_EMPTY)) {
                remove(TYPE_COMMENT_EMPTY)
            }
            remove(TYPE_COMMENT_FOOTER)//footer
            for (i in data.indices) {
                add(TYPE_COMMENT)
                commentPresenter.addCommentData(data[i])
            }
            add(TYPE_COMMENT_FOOTER)//footer
            commentPresenter.setCommentNum(commentCount)
        }
    }

    /**
     * Adds the title and empty rows without checking for existing ones, so it fits only before any
     * comment rows exist.
     */
    fun showEmptyComment() {
        types.apply {
            add(TYPE_COMMENT_TITLE)
            add(TYPE_COMMENT_EMPTY)
        }
    }

    /**评论数
     * @param data 新增的评论，插入到评论标题之后
     */
    fun commentNumPlusOne(data: DynamicComment) {
        commentPresenter.commentNumPlusOne()
        // Inserts the new comment right after the title row, matching addCommentDataFirst. If
        // there is no title row, nothing is inserted.
        for (i in types.indices) {
            if (types[i] == TYPE_COMMENT_TITLE) {
                types.add(i + 1, TYPE_COMMENT)
                commentPresenter.addCommentDataFirst(data)

                // For the first comment, the empty placeholder gives way to a footer row with
                // status 4, the same value setHasMore uses for false.
                if (commentPresenter.getCommentCount() == 1) {//第一条评论
                    types.run {
                        remove(TYPE_COMMENT_EMPTY)
                        add(TYPE_COMMENT_FOOTER)
                    }
                    footerPresenter.refreshFooterStatus(4)
                }
                break
            }
        }
    }

    /**评论数*/
    fun replyCommentNumPlusOne() {
        commentPresenter.commentNumPlusOne()
    }

    fun commentNumReduceOne(isReplyComment: Boolean) {
        if (isReplyComment) {
            commentPresenter.commentNumReduceOne()
        } else {
            commentPresenter.commentNumReduceOne()
            types.run {
                // Reply deletions only change the count. Here, with Int elements, remove matches
                // by value and drops the first TYPE_COMMENT row. If none are left, the footer is
                // swapped for the empty placeholder.
                remove(TYPE_COMMENT)
                if (!contains(TYPE_COMMENT)) {
                    remove(TYPE_COMMENT_FOOTER)
                    add(TYPE_COMMENT_EMPTY)
                }
            }
        }
    }

    fun praiseSuccess(dynamic_id: Long) {
        praisePresenter.praiseSuccess(dynamic_id)
    }

    override fun getItemCount(): Int {
        return types.size
    }

    override fun getItemViewType(position: Int): Int {
        return types[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TYPE_HEADER and any unknown code fall through to the header presenter.
        return when (viewType) {
            TYPE_PRAISE -> praisePresenter.createViewHolder(parent)
            TYPE_COMMENT_TITLE -> commentPresenter.createCommentTitleViewHolder(parent)
            TYPE_COMMENT -> commentPresenter.createCommentViewHolder(parent)
            TYPE_COMMENT_EMPTY -> commentPresenter.createCommentEmptyViewHolder(parent)
            TYPE_COMMENT_FOOTER -> footerPresenter.createViewHolder(parent)
            else -> headerPresenter.createViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> headerPresenter.bindViewHolder(holder)
            TYPE_PRAISE -> praisePresenter.bindViewHolder(holder)
            TYPE_COMMENT_TITLE -> commentPresenter.bindCommentTitleViewHolder(holder)
            // The comment index is the position minus the header, praise and title rows, so
            // position 3 binds comment 0 and position 5 binds comment 2.
            TYPE_COMMENT -> commentPresenter.bindCommentViewHolder(position - 3, holder)
            TYPE_COMMENT_EMPTY -> commentPresenter.bindCommentEmptyViewHolder(holder)
            TYPE_COMMENT_FOOTER -> footerPresenter.bindViewHolder(holder)
            else -> {
            }
        }
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        footerPresenter.refreshFooterStatus(if (hasMore) 1 else 4)
    }

    fun getDynamicList(): ArrayList<DynamicComment> {
        return commentPresenter.getDynamicList()
    }

    fun refreshFooterStatus(status: Int) {
        footerPresenter.refreshFooterStatus(status)
    }

    fun hasMore() = hasMore

    fun getCommentCount(): Int {
        return commentPresenter.getCommentCount()
    }

}
