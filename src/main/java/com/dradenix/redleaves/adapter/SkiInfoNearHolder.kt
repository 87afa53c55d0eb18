/*
 * Binds a nearby ski spot response into a nested RecyclerView inside one row of an outer list. The
 * inner adapter is built once from the holder's city id and coordinates. Each bind call switches
 * between an empty view and the list, shows a more link only for long lists, and passes the list
 * to that adapter.
 */
package com.dradenix.redleaves.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.ski.SkiInfoResp
import com.dradenix.ski.R
import com.dradenix.ski.SkiSpotActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

/**
 * 附近滑雪场信息
 */
class SkiInfoNearHolder(
    view: View,
    val mCityId: Long,
    private val mLat: Double,
    private val mLon: Double
    ) : RecyclerView.ViewHolder(view) {

    /**
     * Lazy, but first read in init, so each holder gets exactly one adapter, reused across bind
     * calls.
     */
    private val mAdapter by lazy { SkiInfoNearAdapter(itemView.context, mCityId, mLat, mLon) }

    init {
        itemView.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        itemView.findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
    }

    fun bind(nearbyData: SkiInfoResp?) {
        val list = nearbyData?.list
        // A null response and an empty list are handled alike. The more link is made INVISIBLE,
        // not GONE, so it keeps its space.
        if (list == null || list.isEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.mEmptyView).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.mMoreView).visibility = View.INVISIBLE
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.mEmptyView).visibility = View.GONE
            // The threshold is 7 items: 6 spots hide the link, 7 show it.
            itemView.findViewById<TextView>(R.id.mMoreView).visibility = if (list.size>=7) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
            // Each bind sets a new listener that replaces the old one. A click opens the spot
            // screen for this city and position, then logs a click event.
            itemView.findViewById<TextView>(R.id.mMoreView).setOnClickListener (object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SkiSpotActivity.start(itemView.context, mCityId, null, true, mLat, mLon)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_NEARMORE_CK, "0")
                }
            })
            mAdapter.updateData(nearbyData?.list)
        }
    }
}
