/*
 * Shows a list of friend posts in a RecyclerView, one row per post. Each row's click listeners are
 * attached once, when its holder is created. Each bind fills the views and stores tags (post id,
 * author id, the post itself) that those listeners read back on a click. Praise clicks go to the
 * itemPraise callback supplied by the caller. The list-changing methods are not consistent about
 * refreshing: setData(list) and addData do not notify the RecyclerView, so the caller must call
 * notifyDataSetChanged after them.
 */
package com.dradenix.newliveview.frienddynamic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dradenix.account.data.AccountProvider
import com.dradenix.http.snsforum.entity.FriendDynamic
import com.dradenix.http.snsforum.entity.IPicture
import com.dradenix.imageview.FaceImageView
import com.dradenix.mjweather.ipc.utils.DateUtils
import com.dradenix.mjweather.ipc.utils.GlobalUtils
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.AbsRecyclerAdapter
import com.dradenix.newliveview.base.view.imagelayout.ImageLayoutView
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.newliveview.promotion.ui.PromotionActivity
import com.dradenix.paraiseview.WaterFallPraiseView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

/**
 * itemPraise receives the post id, the row's viewPraise layout and the post, whichever of the two
 * praise views was clicked.
 */
class AttentionDynamicAdapter(context: Context, private val itemPraise: (fid: Long, view: View, data: FriendDynamic?) -> Unit) : AbsRecyclerAdapter(context) {

    private val mList by lazy { ArrayList<FriendDynamic>() }

    /**
     * Replaces all items without notifying, so the caller must refresh the RecyclerView itself.
     */
    fun setData(list: List<FriendDynamic>) {
        mList.clear()
        mList.addAll(list)
    }

    /**
     * With refresh set to true the list is emptied first, otherwise items are appended. Neither
     * case notifies the RecyclerView.
     */
    fun addData(list: List<FriendDynamic>, refresh: Boolean) {
        if (refresh) {
            mList.clear()
        }
        mList.addAll(list)
    }

    /**
     * Position must be in 0 until size, otherwise the list throws. The whole data set is redrawn,
     * not just the one row.
     */
    fun setData(position: Int, dynamic: FriendDynamic) {
        mList[position] = dynamic
        notifyDataSetChanged()
    }


    fun clearData() {
        mList.clear()
        notifyDataSetChanged()
    }



    /**
     * Returns the backing list itself, so changes the caller makes alter the rows with no
     * notification.
     */
    fun getData(): ArrayList<FriendDynamic> {
       return  mList
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates AttentionDynamicViewHolder.
        holder as AttentionDynamicViewHolder;
        holder.bind(position)
    }

    /**
     * Span placed over the leading "#...#" topic of a post's text. Tapping it opens
     * PromotionActivity for the post's activity id.
     */
    inner class HighNightTextClickAble(private val activityId: Long) : ClickableSpan() {
        override fun onClick(widget: View) {
            var intent = Intent(mContext, PromotionActivity::class.java)
            intent.putExtra("extra_data_activity_id", activityId)
            mContext.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the span's drawing but removes the link underline.
            ds.isUnderlineText = false
        }
    }

    inner class AttentionDynamicViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        /**
         * Shared by the praise layout, the praise view and the avatar. The branch is chosen by
         * comparing the clicked view with this row's views.
         */
        private val itemClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v) {
                    itemView -> {
                        // 跳转详情
                        var intent = Intent(mContext, FriendDynamicActivity::class.java)
                        // The tag is the Long post id that bind stores on itemView.
                        intent.putExtra("key_id", v.tag as Long)
                        mContext.startActivity(intent)
                    }
                    itemView.findViewById<LinearLayout>(R.id.viewPraise), mPraiseView -> {
                        // Both praise views are tagged with the FriendDynamic in bind, so the tag
                        // casts back to the post.
                        var dynamic: FriendDynamic = v.tag as FriendDynamic
                        // 点赞&&取消点赞
                        itemPraise(dynamic.id, itemView.findViewById<LinearLayout>(R.id.viewPraise), dynamic)
                    }
                    itemView.findViewById<FaceImageView>(R.id.ivFace) -> {
                        // The avatar tag is the author's sns_id set in bind.
                        val fid = v.tag as Long
                        //跳转到个人中心
                        AccountProvider.getInstance().openUserCenterActivity(mContext, fid)
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_FRIENDSHEAD_CK)
                    }
                }
            }
        }

        /**
         * Looked up once per holder. The !! calls below require the row layout to contain this
         * view.
         */
        var mPraiseView: WaterFallPraiseView? = itemView.findViewById<WaterFallPraiseView>(R.id.mPraiseView)

        init {
            mPraiseView!!.setTextSize(DeviceTool.getDeminVal(R.dimen.moji_text_size_13))
            itemView.setOnClickListener {
                //跳转详情
                var intent = Intent(mContext, FriendDynamicActivity::class.java)
                // Reads the post id that bind stored in itemView's tag.
                intent.putExtra("key_id", it.tag as Long)
                mContext.startActivity(intent)
            }
            itemView.findViewById<LinearLayout>(R.id.viewPraise).setOnClickListener(itemClickListener)
            mPraiseView?.setOnClickListener(itemClickListener)
            itemView.findViewById<FaceImageView>(R.id.ivFace).setOnClickListener(itemClickListener)

            //点击图片跳转预览
            itemView.findViewById<ImageLayoutView>(R.id.ivLayout).setOnItemClickListener(object : ImageLayoutView.OnItemClickListener {
                override fun onItemClick(imageView: View, imageList: ArrayList<IPicture>, pictureList: ArrayList<Rect>, scaleList: FloatArray, index: Int, isTextAd: Boolean) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_FRIENDSPIC_CK)
                    // 跳转图片原图预览
                    var intent = Intent(mContext, PictureDetailActivity::class.java)
                    // The 5 is only a size hint; two entries are stored.
                    val bundle = Bundle(5)
                    // Passes the layout's thumbnails and the index of the tapped image, so the
                    // preview opens on that picture.
                    bundle.putParcelableArrayList("extra_data_thumb_picture_list", itemView.findViewById<ImageLayoutView>(R.id.ivLayout).thumbList)
                    bundle.putInt("extra_data_target_position", index)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                    (mContext as Activity).overridePendingTransition(
                            R.anim.activity_open_right_in,
                            R.anim.activity_open_right_out
                    )
                }
            })

            // Limits the post text to two lines, ending with an ellipsis.
            itemView.findViewById<TextView>(R.id.tvContent).maxLines = 2
            itemView.findViewById<TextView>(R.id.tvContent).ellipsize = TextUtils.TruncateAt.END
        }

        fun bind(position: Int) {
            var data: FriendDynamic = mList[position]
            // Records the row index on the post so code that later receives the post knows its
            // row.
            data.itemPosition = position
            //大v类型
            itemView.findViewById<FaceImageView>(R.id.ivFace).showVipAndCertificate(
                    data.is_vip, data.offical_type)
            //头像
            itemView.findViewById<FaceImageView>(R.id.ivFace).setTag(data.sns_id)
            ImageUtils.loadImage(mContext, data.face, itemView.findViewById<FaceImageView>(R.id.ivFace), R.drawable.default_user_face_female)

            //用户昵称
            itemView.findViewById<TextView>(R.id.tvName).text = data.nick
            //评论数
            itemView.findViewById<TextView>(R.id.tvComment).text = if (data.comment_num == 0) DeviceTool.getStringById(R.string.dynamic_comment_num) else data.comment_num.toString()
            //点赞数
            if (data.praise_num == 0) {
                // With no praises the view shows a prompt text; otherwise the count is formatted
                // by calculateNumberResult.
                mPraiseView!!.setPraiseStr(AppDelegate.getAppContext().getString(R.string.click_praise))
            } else {
                mPraiseView!!.setPraiseNum(GlobalUtils.calculateNumberResult(data.praise_num.toLong()))
            }

            // The praised state is set on every bind because holders are recycled across posts.
            if (data.is_praised) {
                mPraiseView!!.praise(true)
            } else {
                mPraiseView!!.praise(false)
            }

            // A create_time of zero or less hides the time view.
            if (data.create_time > 0) {
                itemView.findViewById<TextView>(R.id.tvTime).text = DateUtils.formatTime(data.create_time)
                itemView.findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tvTime).text = ""
                itemView.findViewById<TextView>(R.id.tvTime).visibility = View.GONE
            }
            //内容
            if (TextUtils.isEmpty(data.group_message)) {
                itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvContent).run {
                    visibility = View.VISIBLE
                    text = data.group_message
                    // Clears link handling a recycled row may keep from a post that had a topic
                    // span.
                    movementMethod = null
                }
                if (data.activity_id > 0) {
                    // The search starts at 1, so a "#" at index 0 is not taken as the closing
                    // mark. For "#Rain#today", index is 5 and the span covers 0..6, which is
                    // "#Rain#". If there is no second "#", plain text is shown.
                    val index = data.group_message.indexOf("#", 1)
                    if (index != -1) {
                        val spanString = SpannableString.valueOf(data.group_message)
                        spanString.setSpan(HighNightTextClickAble(data.activity_id), 0, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spanString.setSpan(ForegroundColorSpan(Color.parseColor("#5295ED")), 0, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        itemView.findViewById<TextView>(R.id.tvContent).text = spanString
                        itemView.findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvContent).text = data.group_message
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tvContent).text = data.group_message
                }
            }
            //图片数据
            var picList = data.pic_list
            // A null or empty picture list hides the image grid.
            if (picList == null || picList.size == 0) {
                itemView.findViewById<ImageLayoutView>(R.id.ivLayout).visibility = View.GONE
            } else {
                itemView.findViewById<ImageLayoutView>(R.id.ivLayout).run {
                    visibility = View.VISIBLE
                    refresh(picList as List<IPicture>)
                }
            }
            // Tags are written last; the click listeners set up in init read these values.
            itemView.tag = data.id
            mPraiseView?.tag = data
            itemView.findViewById<LinearLayout>(R.id.viewPraise).tag = data
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        var view = mInflater.inflate(R.layout.rv_item_attention_tab_friend_item, parent, false)
        return AttentionDynamicViewHolder(view)
    }

    override fun onViewDetachedFromWindow(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        // Pauses the praise animation when a row leaves the window.
        when (holder) {
            is AttentionDynamicViewHolder -> {
                holder.itemView.findViewById<WaterFallPraiseView>(R.id.mPraiseView)?.pauseAnimation()
            }
        }
        super.onViewDetachedFromWindow(holder)
    }
}
