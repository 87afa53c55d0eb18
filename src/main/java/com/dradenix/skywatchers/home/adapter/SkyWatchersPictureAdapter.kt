/*
 * Feeds a staggered-grid RecyclerView with picture items followed by a single footer row, which is
 * drawn from mFooterStatus. Items are appended with addData or put in front with addDataToStart,
 * and refreshFooterStatus redraws only the footer. Each item sizes its picture from the
 * width-to-height ratio, shows the location and tags, and passes clicks to onItemClick with the
 * image view and the position.
 */
package com.dradenix.skywatchers.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.http.skywatchers.entity.SkyWatchersPicture
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.AbsRecyclerAdapter
import com.dradenix.newliveview.base.utils.Constants
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

class SkyWatchersPictureAdapter(context: Context, private val onItemClick: (View, Int) -> Unit) : AbsRecyclerAdapter(context) {
    /**
     * Holds pictures only; the footer is not stored and takes the index list.size.
     */
    private val list by lazy { arrayListOf<SkyWatchersPicture>() }
    // footer status: 3 means more pages can be loaded
    var mFooterStatus = 3

    /**
     * Appends without notifying the RecyclerView, so the caller must refresh it. The status
     * becomes 1 when hasMore is true and 4 otherwise.
     */
    fun addData(_list: List<SkyWatchersPicture>, hasMore: Boolean) {
        list.addAll(_list)
        mFooterStatus = if (hasMore) 1 else 4
    }

    /**
     * Puts the items in front and redraws everything. For example, 5 existing items plus 10 new
     * ones gives 15, which is under 20, so the status becomes 4.
     */
    fun addDataToStart(_list: List<SkyWatchersPicture>) {
        list.addAll(0, _list)
        if (list.size < 20) mFooterStatus = 4
        notifyDataSetChanged()
    }

    /**
     * Removes the items but neither notifies the view nor resets mFooterStatus.
     */
    fun clear() {
        list.clear()
    }

    fun getData(): ArrayList<SkyWatchersPicture> {
        return list
    }

    /**
     * Adds the footer slot only when there is data: 0 items give 0, and 10 items give 11.
     */
    override fun getItemCount(): Int {
        return if (list.size == 0) 0 else list.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The last slot is always the footer, so with 10 items position 10 is TYPE_FOOTER.
        return if (position == itemCount - 1) TYPE_FOOTER else TYPE_NORMAL
    }

    fun setHasMore(hasMore: Boolean) {
        // Status 3 makes hasMore() true, and status 4 makes it false.
        refreshFooterStatus(if (hasMore) 3 else 4)
    }

    fun hasMore(): Boolean = mFooterStatus == 3

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            (holder as SkyWatchersViewHolder).bind(list[position], position)
        } else {
            (holder as SkyWatchersViewFooterHolder).bind(mFooterStatus)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_NORMAL) {
            // Inflating with a null parent drops the root layout params from the XML.
            val view = mInflater.inflate(R.layout.rv_item_sky_watchers_picture, null)
            SkyWatchersViewHolder(mContext, view)
        } else {
            val view = mInflater.inflate(R.layout.item_piclist_footer, null)
            SkyWatchersViewFooterHolder(view)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The cast requires a StaggeredGridLayoutManager. The footer is made full-span so that it
        // runs across every column.
        val params = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        if (getItemViewType(holder.layoutPosition) == TYPE_FOOTER) {
            params.isFullSpan = true
        }
    }

    fun refreshFooterStatus(status: Int) {
        mFooterStatus = status
        // Needs at least one picture, because with no data itemCount is 0 and there is no footer
        // to redraw.
        if (itemCount > 1) {
            notifyItemChanged(itemCount - 1)
        }
    }

    inner class SkyWatchersViewHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {
        private val subsidyView: View = view.findViewById(R.id.iv_money)
        private val pictureView = view.findViewById<View>(R.id.iv_picture) as ImageView
        private val addressView = view.findViewById<View>(R.id.tv_address) as TextView
        private val tagContainer = view.findViewById<View>(R.id.fl_tag_container) as LinearLayout
        /**
         * Converted from dp to pixels once per holder rather than on every bind.
         */
        private val tagPaddingHorizontal = DeviceTool.dp2px(15f)
        private val tagSpacing = DeviceTool.dp2px(4f)
        private val tagBottomMargin = DeviceTool.dp2px(5f)

        fun bind(data: SkyWatchersPicture, position: Int) {
            // Uses a square shape when either side is 0, which avoids dividing by zero. For
            // example, 800×600 gives 1.333.
            val ratio = if (data.width == 0 || data.height == 0) 1f
            else (data.width * 1f / data.height)

            // At density 3 on a 1080 px screen this is 540 - 45 - 12 = 483, and at ratio 1.333 the
            // height is 362.
            val width = ((DeviceTool.getScreenWidth() / 2 - tagPaddingHorizontal - tagSpacing))
            val height = (width / ratio).toInt()

            // Reuses the existing params, which must be FrameLayout.LayoutParams, and creates new
            // ones only when the view has none.
            val params = pictureView.layoutParams as FrameLayout.LayoutParams? ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.width = width
            params.height = height
            pictureView.layoutParams = params
            subsidyView.visibility = if (data.is_subsidy) View.VISIBLE else View.GONE

            // Both branches set the height and the text, because a recycled holder keeps the
            // values of the item it showed before.
            if (TextUtils.isEmpty(data.location)) {
                addressView.layoutParams.height = Constants.WATERFALL_ADDRESS_HEIGHT_FOR_EMPTY
                addressView.text = ""
            } else {
                addressView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                addressView.text = data.location
            }

            // Requests the image at the computed size so it matches the view.
            ImageUtils.loadImage(context, data.path, pictureView, params.width, params.height, ImageUtils.getDefaultDrawableRes())

            // Clears the tags left over from the previously bound item.
            tagContainer.removeAllViews()
            // Adds the tags in reverse order of tag_list; an empty list adds none.
            for (i in data.tag_list.size - 1 downTo 0) {
                val tag = mInflater.inflate(R.layout.view_sky_watchers_item_tag, null) as TextView
                tag.text = data.tag_list[i].title
                val tagParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tagParams.bottomMargin = tagBottomMargin
                tagContainer.addView(tag, tagParams)
            }

            // The picture view and the position are stored as tags, and the listener reads them
            // back when clicked, so it uses the position from the latest bind.
            val item_id = R.id.id_tag
            itemView.setTag(item_id, pictureView)
            itemView.tag = position
            itemView.setOnClickListener { v ->
                val view1 = v.getTag(item_id) as View
                val positionTag = v.tag as Int

                onItemClick(view1, positionTag)
            }

        }
    }

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_FOOTER = 1
    }
}
