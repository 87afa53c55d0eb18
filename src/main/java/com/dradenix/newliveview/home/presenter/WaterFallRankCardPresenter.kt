/*
 * Presents ranking cards in a home waterfall list. Each card shows a description badge, a title,
 * one large and two small pictures and an icon, and it opens a page from the item's native_param
 * when tapped. Items are added together with the adapter position they occupy, and positionMap
 * turns that position back into an index in mData when bindHolder runs. Each holder sizes its
 * picture views once from the screen width, and bind then loads every image at exactly those
 * sizes.
 */
package com.dradenix.newliveview.home.presenter

import android.content.Context
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.base.MJPresenter
import com.dradenix.http.snsforum.entity.MultiMode
import com.dradenix.imageview.FourCornerImageView
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.moveKeys
import com.dradenix.open.OpenNewPage
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

class WaterFallRankCardPresenter internal constructor(context: Context) : AbsHomePresenter<MJPresenter.ICallback>(context, null) {
    private val mData: ArrayList<MultiMode> by lazy { ArrayList<MultiMode>() }
    // adapter position -> index in mData
    private val positionMap = SparseIntArray()

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): WaterFallCardViewHolder {
        val itemView = inflater.inflate(R.layout.rv_item_home_water_fall_card, parent, false)
        return WaterFallCardViewHolder(itemView)
    }

    /**
     * Appends the item and maps the adapter position to its new index. For example, the first item
     * added at position 4 maps 4 to 0. Reusing a position replaces the mapping but keeps the older
     * item in the list.
     */
    fun addData(data: MultiMode, adapterPosition: Int) {
        mData.add(data)
        positionMap.put(adapterPosition, mData.size - 1)
    }

    /**
     * Moves the stored adapter positions at or after [from] by [by] rows, when a row goes in or
     * out before them.
     */
    fun movePositions(from: Int, by: Int) = positionMap.moveKeys(from, by)

    /**
     * Both stores are cleared together so that no stale position can index past the end of mData.
     */
    fun clear() {
        mData.clear()
        positionMap.clear()
    }

    /**
     * A position that was never added reads as 0 from SparseIntArray.get, so that row binds the
     * first stored item.
     */
    fun bindHolder(_holder: RecyclerView.ViewHolder, position: Int) {
        val cardHolder = _holder as WaterFallCardViewHolder
        cardHolder.bind(positionMap.get(position))
    }

    inner class WaterFallCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Half of the screen width that remains after 39dp of gaps. For example, on a 1080-pixel
         * screen where dp2px(39f) gives 117, the result is (1080 - 117) / 2 = 481 in integer
         * division.
         */
        private val cardWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(39f)) / 2

        /**
         * Keeps a 168:140 width-to-height ratio and truncates the result: 481 * 140 / 168 = 400.8,
         * which becomes 400.
         */
        private val bigPicHeight = (cardWidth * 140f / 168).toInt()
        /**
         * Two square pictures share the card width minus a 2dp gap. If dp2px(2f) gives 6, each
         * side is (481 - 6) / 2 = 237.
         */
        private val smallPicSize = (cardWidth - DeviceTool.dp2px(2f)) / 2
        init {
            // The sizes are set once per holder because they depend only on the screen, and bind
            // passes the same sizes to the image loader.
            itemView.findViewById<FourCornerImageView>(R.id.iv1).layoutParams.height = bigPicHeight
            itemView.findViewById<ImageView>(R.id.iv2).layoutParams.width = smallPicSize
            itemView.findViewById<ImageView>(R.id.iv2).layoutParams.height = smallPicSize
            itemView.findViewById<ImageView>(R.id.iv3).layoutParams.width = smallPicSize
            itemView.findViewById<ImageView>(R.id.iv3).layoutParams.height = smallPicSize

            // The tag comes from bind, so a tap opens the item last bound to this row. The
            // statistics event is sent only for positive ids.
            itemView.setOnClickListener { v ->
                val mode = v.tag as MultiMode
                OpenNewPage(mContext).jumpToNewPage(mode.native_param)
                if (mode.id > 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLDPIC_CK, mode.id.toString())
                }
            }
        }

        fun bind(position: Int) {
            val mode = mData[position]
            val title = mode.title
            // Titles that contain this marker text get one color and background pair, and all
            // other titles get the other pair. Both branches set both values because a reused
            // holder would otherwise keep the previous row's style.
            if (!TextUtils.isEmpty(title) && title.contains("官方")) {
                itemView.findViewById<TextView>(R.id.tvRankDesc).setTextColor(DeviceTool.getColorById(R.color.c_ff893e))
                itemView.findViewById<TextView>(R.id.tvRankDesc).setBackgroundResource(R.drawable.liveview_corner_ff7c40)
            } else {
                itemView.findViewById<TextView>(R.id.tvRankDesc).setTextColor(DeviceTool.getColorById(R.color.c_427ff7))
                itemView.findViewById<TextView>(R.id.tvRankDesc).setBackgroundResource(R.drawable.liveview_corner_3261f2)
            }
            // An empty or null desc hides the badge, so a reused row does not show the previous
            // item's text.
            if (TextUtils.isEmpty(mode.desc)) {
                itemView.findViewById<TextView>(R.id.tvRankDesc).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvRankDesc).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvRankDesc).text = mode.desc
            }
            itemView.findViewById<TextView>(R.id.tvTitle).text = mode.title
            // Each of the three views gets a load call on every bind. A missing second or third
            // picture, or an empty or null list, is passed as an empty path with the default
            // drawable.
            if (mode.picture_list != null && !mode.picture_list.isEmpty()) {
                ImageUtils.loadImage(mContext, mode.picture_list[0].path, itemView.findViewById<FourCornerImageView>(R.id.iv1), cardWidth, bigPicHeight, ImageUtils.getDefaultDrawableRes())
                ImageUtils.loadImage(mContext, if (mode.picture_list.size > 1) mode.picture_list[1].path else "", itemView.findViewById<ImageView>(R.id.iv2), smallPicSize, smallPicSize, ImageUtils.getDefaultDrawableRes())
                ImageUtils.loadImage(mContext, if (mode.picture_list.size > 2) mode.picture_list[2].path else "", itemView.findViewById<ImageView>(R.id.iv3), smallPicSize, smallPicSize, ImageUtils.getDefaultDrawableRes())
            } else {
                ImageUtils.loadImage(mContext, "", itemView.findViewById<FourCornerImageView>(R.id.iv1), cardWidth, bigPicHeight, ImageUtils.getDefaultDrawableRes())
                ImageUtils.loadImage(mContext, "", itemView.findViewById<ImageView>(R.id.iv2), smallPicSize, smallPicSize, ImageUtils.getDefaultDrawableRes())
                ImageUtils.loadImage(mContext, "", itemView.findViewById<ImageView>(R.id.iv3), smallPicSize, smallPicSize, ImageUtils.getDefaultDrawableRes())
            }
            // The icon is loaded as a fixed 16dp square.
            val iconSize = DeviceTool.dp2px(16f)
            ImageUtils.loadImage(mContext, mode.icon_url, itemView.findViewById<ImageView>(R.id.ivIcon), iconSize, iconSize)
            itemView.tag = mode
        }
    }
}
