/*
 * Drives the snow record page's list. `update` decides which sections appear, and
 * `onCreateViewHolder` maps each type to a layout and holder. Section holders are filled with the
 * page data once, when they are created. `onBindViewHolder` only records where the rank, activity
 * and map rows sit, updates feed rows and passes the footer state. The recorded positions feed the
 * scroll listener: on each scroll stop it checks whether the rank or activity label has risen
 * above a screen threshold and reports an exposure event once per entry. The detail and map
 * holders are kept so the activity can request share bitmaps.
 */
package com.dradenix.snow.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.redleaves.viewholder.SnowFeedFooter
import com.dradenix.snow.R
import com.dradenix.snow.SnowRecordActivity
import com.dradenix.snow.viewmodel.SnowPageInfo
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

class SnowInfoAdapter(val context: SnowRecordActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_BANNER = 2
        const val TYPE_MAP = 3
        const val TYPE_RANK = 4
        const val TYPE_ACTIVITY = 5
        const val TYPE_FEED_LABEL = 7
        const val TYPE_FEED_1 = 6
        const val TYPE_FEED_3 = 8
        const val TYPE_FOOTER = 9
    }

    private val inflaterLazy = lazy { LayoutInflater.from(context) }


    private var pageInfo: SnowPageInfo? = null
    /**
     * An insertion-ordered set of view types, one per row: position n shows the nth type added.
     * Adding a type that is already present changes nothing, so repeated `update` calls never
     * duplicate a section.
     */
    private val itemTypes = mutableSetOf<Int>()
    private var detailHolder: SnowDetailHolder? = null
    private var mapHolder: SnowMapHolder? = null
    /**
     * True means the next crossing of the threshold may report an event. It is cleared after
     * reporting and set again when the label drops below the threshold or its row leaves the
     * visible range.
     */
    private var topExposed = true
    private var activityExposed = true
    /**
     * The distance above `context.bottom` that a label must reach to count as exposed.
     */
    private var labelOffset = DeviceTool.getDeminVal(R.dimen.snow_rank_label);
    var mMapPos = 10;
    /**
     * -2 lies before any adapter position, so until the row is bound the exposure checks treat it
     * as off screen.
     */
    private var rankPos = -2;
    private var activityPos = -2;
    private var footerStatus = 3

    private val mInflater: LayoutInflater
        get() = inflaterLazy.value

    override fun getItemCount(): Int {
        return itemTypes.size
    }

    fun getDetailBit(): Bitmap? {
        return detailHolder?.getShareBitmap()
    }

    /**
     * `elementAt` walks the set in insertion order to reach the type at this position.
     */
    override fun getItemViewType(position: Int): Int {
        return itemTypes.elementAt(position)
    }

    fun getMapBits(callback: SnowRecordActivity.ShareCallback) {
        mapHolder?.getShareBitmap(callback)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // Detail and banner content is set in `onCreateViewHolder`, so rebinding them does
            // nothing here.
            holder is SnowDetailHolder -> return
            holder is SnowBannerHolder -> return
            // Recording the position lets the scroll listener find this row's view after each
            // scroll stop.
            holder is SnowRankHolder -> rankPos = position
            holder is SnowActivityHolder -> activityPos = position
            holder is FeedHolder -> holder.update(position)
            holder is EmptyHolder -> return
            holder is SnowFeedFooter -> {
                holder.update(footerStatus)
            }
            holder is SnowMapHolder -> {
                mMapPos = position
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DETAIL -> {
                val inflate = mInflater.inflate(R.layout.layout_snow_detail, parent, false)
                // Created with isMorePage false, so the more button is shown and clickable. The
                // reference is kept for `getDetailBit`.
                SnowDetailHolder(inflate, false).apply {
                    detailHolder = this
                    update(pageInfo?.info)
                }
            }
            TYPE_BANNER -> {
                val inflate = mInflater.inflate(R.layout.layout_snow_banner, parent, false)
                SnowBannerHolder(inflate).apply {
                    // These non-null assertions rely on `update` adding TYPE_BANNER only when
                    // banner is non-null; the same holds for activity below.
                    update(pageInfo!!.banner!!)
                }
            }
            TYPE_MAP -> {
                val inflate = mInflater.inflate(R.layout.layout_snow_map, parent, false)
                SnowMapHolder(inflate, context).apply {
                    mapHolder = this
                    update(pageInfo?.map)
                }
            }
            TYPE_RANK -> {
                val inflate = mInflater.inflate(R.layout.layout_snow_rank, parent, false)
                SnowRankHolder.propertyRefs
                SnowRankHolder(inflate).apply {
                    update(pageInfo?.info?.ranks)
                }
            }
            TYPE_ACTIVITY -> {
                val inflate = mInflater.inflate(R.layout.layout_snow_activity, parent, false)
                SnowActivityHolder.propertyRefs
                SnowActivityHolder(inflate).apply {
                    update(pageInfo?.activity!!)
                }
            }
            TYPE_FEED_1 -> {
                val inflate = mInflater.inflate(R.layout.layout_feed_img1, parent, false)
                FeedHolder(inflate)
            }
            TYPE_FEED_3 -> {
                val inflate = mInflater.inflate(R.layout.layout_feed_img3, parent, false)
                FeedHolder(inflate)
            }
            TYPE_FEED_LABEL -> {
                val inflate = mInflater.inflate(R.layout.layout_feed_label, parent, false)
                EmptyHolder(inflate)
            }
            else -> {
                val inflate = mInflater.inflate(R.layout.snow_feed_footer, parent, false)
                SnowFeedFooter(inflate)
            }
        }


    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // The map holder is notified each time its row is attached to the window, not only when it
        // is created.
        if (holder is SnowMapHolder) {
            holder.attach()
        }
        super.onViewAttachedToWindow(holder)
    }

    fun hasMore(): Boolean {
        return true
    }

    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {


            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastVisibleItemPosition =
                    layoutManager.findLastCompletelyVisibleItemPosition()
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

            // Exposure is checked only after scrolling settles.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//上报滚动
                reportTopExposure(firstVisibleItemPosition, lastVisiblePosition, layoutManager)
                reportActivityExposure(firstVisibleItemPosition, lastVisiblePosition, layoutManager)

            }


            if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore()) {
                val nextPos = lastVisibleItemPosition + 1
                if (nextPos == itemCount) {
                }
            }
        }

    }

    /**
     * Example: with rows 2 to 5 visible and activityPos 4, the event fires when the label's screen
     * y is above `context.bottom` minus labelOffset and activityExposed is true. It cannot fire
     * again until the label falls back below that line or row 4 leaves the visible range.
     */
    private fun reportActivityExposure(firstVisibleItemPosition: Int, lastVisiblePosition: Int, layoutManager: LinearLayoutManager) {
        if (activityPos < firstVisibleItemPosition || activityPos > lastVisiblePosition) {
            activityExposed = true
        } else {
            layoutManager.findViewByPosition(activityPos)?.let {
                val location = intArrayOf(0, 0)
                it.findViewById<View>(R.id.label).getLocationOnScreen(location)
                if (activityExposed && location[1] < (context.bottom - labelOffset)) {
                    MJLogger.d("SnowInfoAdapter", "onScrollStateChanged2222: $activityExposed")
                    activityExposed = false
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_ACTIVITY_SW)
                } else if (location[1] >= (context.bottom - labelOffset)) {
                    activityExposed = true
                }
            }
        }
    }

    /**
     * Same rule as `reportActivityExposure`, applied to the rank row and the TOP event.
     */
    private fun reportTopExposure(firstVisibleItemPosition: Int, lastVisiblePosition: Int, layoutManager: LinearLayoutManager) {
        if (rankPos < firstVisibleItemPosition || rankPos > lastVisiblePosition) {
            topExposed = true
        } else {
            layoutManager.findViewByPosition(rankPos)?.let {
                val location = intArrayOf(0, 0)
                it.findViewById<View>(R.id.label).getLocationOnScreen(location)
                if (location[1] < (context.bottom - labelOffset) && topExposed) {
                    MJLogger.d("SnowInfoAdapter", "onScrollStateChanged: $topExposed")
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_TOP_SW)
                    topExposed = false
                } else if (location[1] >= (context.bottom - labelOffset)) {
                    topExposed = true
                }
            }
        }
    }

    fun refreshStatus(status: Int) {
        // Treats the last row as the footer. `notifyItemChanged` leads to `onBindViewHolder`
        // there, which passes footerStatus on.
        footerStatus = status
        notifyItemChanged(itemCount - 1)
    }

    fun update(t: SnowPageInfo) {
        pageInfo = t


        // Rows follow insertion order: detail, banner, map, rank, activity. The map row is always
        // added.
        if (pageInfo!!.info?.cityinfo != null) {
            itemTypes.add(TYPE_DETAIL)
        } else {
            // Without cityinfo, detail is still added when histories exists but is empty.
            // `SnowDetailHolder.update` then returns early because cityinfo is null.
            if (pageInfo!!.info?.histories != null && pageInfo!!.info!!.histories!!.isEmpty()) {
                itemTypes.add(TYPE_DETAIL)
            }
        }

        if (pageInfo!!.banner != null) {
            itemTypes.add(TYPE_BANNER)
        }
        itemTypes.add(TYPE_MAP)

        if (pageInfo!!.info?.ranks != null && pageInfo!!.info!!.ranks.isNotEmpty()) {
            itemTypes.add(TYPE_RANK)
        }

        if (pageInfo!!.activity != null) {
            itemTypes.add(TYPE_ACTIVITY)
        }

        // Holders created after this call are filled from the new pageInfo.
        notifyDataSetChanged()

    }


}
