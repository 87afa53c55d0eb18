/*
 * Binds rows of a news feed, which sit among other rows of a shared list. The caller registers
 * each feed with addData, linking an adapter position to an index in feedList. The two-argument
 * onBindViewHolder then uses that link to pick the feed for a row. Each row shows a title, an
 * optional source tag and the first icon, and takes a bottom-corner background when it is the last
 * feed. A tap runs the feed's link jump and reports the one-based feed index.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.mjkinsfolk.R
import com.dradenix.mpc.parent.child.vo.pb.MojiParentChild
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.Utils

class HomeFeedPresenter(context: Context) :
    AbsKinsfolkHomePresenter<MJPresenter.ICallback, List<MojiParentChild.ParentChild.Feeds.Feed>>(context, null) {
    private val posterWidth = DeviceTool.dp2px(114f)

    private val posterHeight = DeviceTool.dp2px(84f)
    /**
     * Maps an adapter position to an index in feedList. Each stored value must be a valid index,
     * or bind fails on lookup.
     */
    private val positionMap = SparseIntArray()
    private val feedList = arrayListOf<MojiParentChild.ParentChild.Feeds.Feed>()

    val feedSize: Int
        get() = feedList.size

    /**
     * For example, addData(7, 0, a) then addData(8, 1, b) makes row 8 bind feed b, which then
     * counts as the last feed.
     */
    fun addData(adapterPosition: Int, dataSize: Int, feed: MojiParentChild.ParentChild.Feeds.Feed) {
        feedList.add(feed)
        positionMap.put(adapterPosition, dataSize)
    }

    /**
     * Both collections are cleared together so no position points at a removed feed.
     */
    fun clearData() {
        feedList.clear()
        positionMap.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = mLayoutInflater.inflate(R.layout.kinsfolk_home_rv_item_feed_item, parent, false)
        return FeedViewHolder(view)
    }

    /**
     * Left empty because a row cannot be bound without its position, so callers must use the
     * overload below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {}

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as FeedViewHolder
        viewHolder.bind(position)
    }

    inner class FeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val posterView = itemView.findViewById<ImageView>(R.id.iv_poster)
        private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
        private val tagView = itemView.findViewById<TextView>(R.id.tv_tag)
        private val lineView = itemView.findViewById<View>(R.id.vLine)

        /**
         * Shared by all rows. It reads the link and index that bind stored as view tags.
         */
        private val clickListener = View.OnClickListener {
            if (Utils.canClick()) {
                val tag: Any? = it.tag
                if (tag is MojiParentChild.ParentChild.LinkInfo) {
                    EventJumpTool.processJump(tag.type, tag.subType, tag.param)

                    val tag2: Any? = it.getTag(R.id.id_tag)
                    // Falls back to 0 when no index tag is present.
                    val position: Int = if (tag2 != null && tag2 is Int) tag2 else 0
                    EventManager.getInstance()
                        .notifEventWithProperty(EVENT_TAG2.MAIN_WEATHER_CHILD_NEWS_CK, position.toString(), tag.param)
                }
            }
        }

        fun bind(position: Int) {
            // SparseIntArray returns 0 for a position never added, so such a row shows the first
            // feed.
            val realPosition = positionMap.get(position)
            val feed = feedList.get(realPosition)

            // Only the final feed hides its divider and uses the rounded bottom background. All
            // other feeds use the middle background.
            if (realPosition == feedList.size - 1) {
                lineView.visibility = View.INVISIBLE
                itemView.setBackgroundResource(R.drawable.weather_card_background_bottom_corner)
            } else {
                lineView.visibility = View.VISIBLE
                itemView.setBackgroundResource(R.drawable.weather_card_background_middle)
            }
            titleView.text = feed.title

            val src: String? = feed.src
            if (src == null || src.isEmpty()) {
                tagView.visibility = View.GONE
            } else {
                tagView.visibility = View.VISIBLE
                tagView.text = src.toString()
            }

            val iconList: List<MojiParentChild.ParentChild.FeedIcon?>? = feed.iconList
            // Only the first icon is loaded, sized to 114x84dp. The default drawable is used as
            // the fallback and when there are no icons.
            if (iconList != null && iconList.size > 0) {
                ImageUtils.loadImage(
                    mContext,
                    iconList.get(0)?.icon,
                    posterView,
                    posterWidth,
                    posterHeight,
                    ImageUtils.getDefaultDrawableRes()
                )
            } else {
                posterView.setImageResource(ImageUtils.getDefaultDrawableRes())
            }
            itemView.tag = feed.link
            // One-based, so the first feed is reported as "1".
            itemView.setTag(R.id.id_tag, realPosition + 1)
            itemView.setOnClickListener(clickListener)
        }
    }
}
