/*
 * Displays a paged list of PhotoGraphyResult.UserPic cards followed by one footer row that shows a
 * loading status. updateData replaces the list, addData appends to it, and both reset footerStatus
 * to 3. refreshStatus lets callers change the status later. getItemViewType marks the position
 * just past the last photo as the footer, and onBindViewHolder applies footerStatus there. Taps on
 * a card's praise view reach the adapter's onClick, which hands the view and the UserPic stored in
 * its tag to the listener.
 */
package com.dradenix.toolmatrix.photography.adapter

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.FooterView
import com.dradenix.http.toolmatrix.entity.PhotoGraphyResult
import com.dradenix.paraiseview.WaterFallPraiseView
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.Utils
import com.dradenix.tool.log.Log
import com.dradenix.toolmatrix.R
import com.squareup.picasso.Picasso

class PhotoListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private val itemViewType: Int = 10
    private val footerViewType: Int = 11
    /**
     * Holds the most recently created footer holder, so refreshStatus can update the visible
     * footer directly without a rebind.
     */
    private var footerViewHolder: FooterViewHolder? = null

    private var photos: ArrayList<PhotoGraphyResult.UserPic> = ArrayList()
    private var itemHandleListener: OnItemHandleListener? = null
    /**
     * Status 3 is the value paired with the load-more string in onBindViewHolder and in the
     * footer's init, and every data update resets to it.
     */
    private var footerStatus: Int = 3


    /**
     * 点赞数加上 step 后格式化，不是数字时原样返回
     * @param num String
     * @return String
     */
    private fun formatCount(num: String, step: Int): String {
        var float: String
        try {
            // Parses num, adds step, then formats the result. Results at or below 0 give "0" and
            // values up to 9998 are printed as they are. Larger values are divided by 10000 and
            // shown with one decimal and a "w" suffix, so "12345" with step 0 gives "1.2w" and
            // "9999" gives "1.0w". If parsing fails, for example on a non-numeric string, num is
            // returned unchanged.
            var tempNum = num.toInt()
            tempNum += step
            float = when {
                tempNum <= 0 -> "0"
                tempNum < 9999 -> tempNum.toString()
                else -> String.format("%.1fw", tempNum.toFloat() / 10000f)
            }
        } catch (e: Throwable) {
            float = num
        }
        return float
    }


    /**
     * 更新数据
     * @param list List<PhotoGraphyResult.UserPic>
     */
    fun addData(list: List<PhotoGraphyResult.UserPic>) {
        // Appends the next page after the current items, and the footer stays last with the
        // "load more" text.
        photos.addAll(list)
        footerStatus = 3
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, not a copy, so edits made through it change what the
     * adapter shows without any notify call.
     */
    fun getData(): MutableList<PhotoGraphyResult.UserPic> {
        return photos
    }

    /**
     * The extra 1 is the footer row, so the count is at least 1 even when there are no photos.
     */
    override fun getItemCount(): Int = if (photos == null) 0 else photos.size + 1

    override fun getItemViewType(position: Int): Int =
        if (position == photos.size) footerViewType else itemViewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        Log.e("viewType", viewType.toString())
        if (viewType == itemViewType) {
            if (photos.isNotEmpty()) {
                (holder as Holder).bind(photos[position])
            }
        } else if (viewType == footerViewType) {
            (holder as FooterViewHolder).apply {
                // Status 3 is re-applied together with the load-more text, while other statuses
                // use FooterView's single-argument refreshStatus.
                if (footerStatus == 3) {
                    getVFooter().refreshStatus(
                        3,
                        R.string.pull_up_loading_more
                    )
                } else {
                    getVFooter().refreshStatus(footerStatus)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.view_praise -> {
                // Praise taps are dropped when Utils.canClick(300) returns false.
                // setOnItemHandleListener must be called before the first praise tap.
                if (!Utils.canClick(300)) return
                itemHandleListener!!.onItemPraise(
                    v as WaterFallPraiseView,
                    v.tag as PhotoGraphyResult.UserPic
                )
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (viewType == footerViewType) {
            val view = inflater.inflate(R.layout.item_stu_works_footer, null)
            footerViewHolder = FooterViewHolder(view)
            return footerViewHolder as FooterViewHolder
        }

        val view = inflater.inflate(R.layout.item_stu_works, parent, false)
        return Holder(view)
    }

    /**
     * Does nothing to the view until a footer holder exists. It also stores footerStatus, which is
     * what onBindViewHolder applies.
     */
    fun refreshStatus(status: Int, resID: Int) {
        footerStatus = status
        footerViewHolder?.refreshStatus(status, resID)
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val footerView: FooterView =
            itemView.findViewById<FooterView>(R.id.v_warn_footer)

        /**
         * Sets the footer's look once per holder and starts it at status 3 with the load-more
         * text, before any bind happens.
         */
        init {
            footerView.showArrow(false)
            footerView.setTextColor(R.color.c_999999)
            footerView.setTextSize(14)
            footerView.refreshStatus(3, R.string.pull_up_loading_more)
        }

        fun getVFooter(): FooterView {
            return footerView
        }

        fun refreshStatus(status: Int, resId: Int) {
            footerView.refreshStatus(status, resId)
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val workImage = itemView.findViewById<ImageView>(R.id.iv_stu_work_item)
        private val headImage = itemView.findViewById<ImageView>(R.id.iv_head)
        private val authorView = itemView.findViewById<TextView>(R.id.tv_photo_author)
        private val timeView = itemView.findViewById<TextView>(R.id.tv_time)
        private val courseView = itemView.findViewById<TextView>(R.id.tv_course_name_list)
        private val commentView = itemView.findViewById<TextView>(R.id.tv_comment_content)
        private val praiseView = itemView.findViewById<WaterFallPraiseView>(R.id.view_praise)

        fun bind(userPic: PhotoGraphyResult.UserPic) {
            val imageError = ImageUtils.getDefaultDrawableRes()
            Picasso.get().load(userPic.pic)
                .config(Bitmap.Config.RGB_565)
                .error(imageError)
                .placeholder(imageError)
                .into(workImage)

            Picasso.get().load(userPic.headIco)
                .placeholder(R.drawable.default_user_face_female)
                .fit()
                .into(headImage)
            authorView.text = userPic.nickName
            timeView.text = userPic.createTime
            // Visibility is set in both branches because a recycled holder keeps the state from
            // its previous row.
            if (TextUtils.isEmpty(userPic.courseTitle)) {
                courseView.visibility = View.GONE
            } else {
                courseView.visibility = View.VISIBLE
                courseView.text = userPic.courseTitle
            }
            commentView.text = userPic.content
            praiseView.praise(userPic.isPraise)
            // The praise count goes through formatCount with step 0, so large counts appear in the
            // shortened "w" form.
            praiseView.setPraiseStr(formatCount(userPic.praiseCount.toString(), 0))

            // The UserPic is stored as the praise view's tag, so onClick can pass the bound item
            // to onItemPraise without looking up a position.
            praiseView.tag = userPic
            praiseView.setOnClickListener(this@PhotoListAdapter)
        }
    }


    /**
     * listener
     * @param listener OnItemHandleListener
     */
    fun setOnItemHandleListener(listener: OnItemHandleListener) {
        this.itemHandleListener = listener
    }


    /**
     * 全量更新
     * @param list List<PhotoGraphyResult.UserPic>
     */
    fun updateData(list: List<PhotoGraphyResult.UserPic>) {
        // Unlike addData, this drops all current items before adding the new list.
        photos.clear()
        photos.addAll(list)
        footerStatus = 3
        notifyDataSetChanged()
    }

    interface OnItemHandleListener {

        fun onItemClicked(view: View, position: Int)

        fun onItemPraise(view: WaterFallPraiseView, picture: PhotoGraphyResult.UserPic)
    }

}
