/*
 * Shows a snow detail page as one list: a detail row at the top, a growing list of history
 * records, and a footer that shows the load state. update folds each server response into shared
 * state: the detail info, the appended history rows and the footer status. The scroll listener
 * from getOnScrollListener asks the activity for the next page when the footer is fully in view
 * and status allows it. The activity must attach that listener for paging to happen, and each
 * response must come back through update, which sets status back to 3 or 4.
 */
package com.dradenix.snow.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowMoreInfo
import com.dradenix.http.snow.bean.SnowRecordHistory
import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.redleaves.viewholder.SnowFeedFooter
import com.dradenix.snow.R
import com.dradenix.snow.SnowMoreActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

class SnowMoreAdapter(val context: SnowMoreActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var lastVisiblePosition = 0
    /**
     * Both checks run only when scrolling stops. A page load starts only if the last item (the
     * footer) is fully visible, and the status of 1 set here blocks further requests until update
     * answers.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()

            if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore() &&
                    lastVisibleItemPosition + 1 == itemCount) {
                refreshStatus(1)
                context.requestHistory()
            }
            //统计上滑的次局
            val lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition < lastCompletelyVisibleItemPosition) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_DETAILSCURVEUP_SD)
            }
            lastVisiblePosition = lastCompletelyVisibleItemPosition
        }
    }

    // footer status: 1 = loading, 3 = more to load, 4 = nothing more
    private var status = 3
    /**
     * Pages are only appended here and never cleared, so each history response adds rows to the
     * end.
     */
    private val histories = arrayListOf<SnowRecordInfo.HistoriesBean>()

    companion object {
        const val TYPE_ITEM = 5
        const val TYPE_DETAIL = 6
        const val TYPE_LABEL = 7
        const val TYPE_FOOTER = 9
    }

    private var moreInfo: SnowMoreInfo? = null
    private var detailHolder: SnowDetailHolder? = null
    fun getDetailBit(): Bitmap? {
        return detailHolder?.getShareBitmap()
    }


    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    fun update(t: SnowMoreInfo) {
        // A history-only response keeps the earlier detail info, so later pages only add rows.
        if (!t.isOnLyHistory) {
            moreInfo = t
        }
        if (t.history?.list != null && !t.history.list.isNullOrEmpty()) {
            histories.addAll(t.history.list)
        }

        updateStatus(t.history)

        notifyDataSetChanged()
    }

    private fun updateStatus(history: SnowRecordHistory?) {
        status = if (history != null && history.list != null &&
                history.has_more == 1 && !history.list.isNullOrEmpty()) {
            3
        } else {
            4
        }
    }

    /**
     * Position 0 is always the detail row. With 3 histories the count is 5: the detail, positions
     * 1 to 3 mapping to indexes 0 to 2, and the footer at 4. With no histories only the detail
     * shows and there is no footer.
     */
    override fun getItemCount(): Int {
        if (moreInfo == null) {
            return 0
        }
        return if (histories.isNullOrEmpty()) 1 else histories.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_DETAIL
            position == itemCount - 1 -> TYPE_FOOTER
            // The index is offset by one for the detail row; a record with new_year 1 is drawn as
            // a label row.
            histories[position - 1].new_year == 1 -> TYPE_LABEL
            else -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_ITEM -> return SnowMoreHolder(mInflater.inflate(R.layout.layout_snow_more, parent, false))
            // The detail is bound when the holder is created, not in onBindViewHolder. The holder
            // is kept so getDetailBit can read its bitmap, which stays null until this runs.
            TYPE_DETAIL -> {
                detailHolder = SnowDetailHolder(mInflater.inflate(R.layout.layout_snow_detail, parent, false), true)
                detailHolder!!.update(moreInfo!!.info)
                return detailHolder!!
            }
            TYPE_LABEL -> return EmptyHolder(mInflater.inflate(R.layout.layout_more_label, parent, false))
            else -> return SnowFeedFooter(mInflater.inflate(R.layout.snow_feed_footer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SnowMoreHolder -> holder.update(histories[position - 1])
            is EmptyHolder -> holder.update(histories[position - 1])
            is SnowFeedFooter -> {
                holder.update(status)
            }
        }
    }

    /**
     * This returns false while a page is loading (1) and after a page reported nothing more (4).
     */
    fun hasMore(): Boolean {
        return status != 4 && status != 1
    }

    /**
     * Only the last item, the footer, is redrawn.
     */
    fun refreshStatus(status: Int) {
        this.status = status
        notifyItemChanged(itemCount - 1)
    }

    fun getOnScrollListener(): RecyclerView.OnScrollListener {
        return onScrollListener
    }
}
