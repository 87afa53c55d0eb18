/*
 * Builds the ski page's rows from a SkiPageInfo and binds each row type. The map row hosts
 * SkiMapFragment, which is added once, and the nearby row uses SkiInfoNearHolder. The banner loads
 * its picture with Picasso and jumps through EventJumpTool, and each area row opens
 * SkiSpotActivity for that area. update rebuilds the whole row list and passes the map data to the
 * fragment, and setCityId has to come before the nearby row is created. onScrollListener reports
 * area rows once they are fully shown, and getMapBits asks the fragment for frames only once it is
 * in place.
 */
package com.dradenix.ski.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.ski.SkiInfoResp
import com.dradenix.redleaves.adapter.SkiInfoNearHolder
import com.dradenix.share.EventJumpTool
import com.dradenix.ski.R
import com.dradenix.ski.SkiActivity
import com.dradenix.ski.SkiMapFragment
import com.dradenix.ski.SkiSpotActivity
import com.dradenix.ski.viewmodel.SkiPageInfo
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.squareup.picasso.Picasso

/**
 * The rows of the ski page: the map of the resorts, the resorts nearby, the banner, the areas
 * that have resorts (each opens its resort list), and a footer.
 */
class SkiInfoAdapter(private val activity: SkiActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_MAP = 0
        const val TYPE_NEAR = 1
        const val TYPE_BANNER = 2
        const val TYPE_AREA_TITLE = 3
        const val TYPE_AREA = 4
        const val TYPE_FOOTER = 5
    }

    /**
     * One row: its view type and the item it binds, null for the map, area title and footer.
     */
    private class Row(val type: Int, val data: Any?)

    private val rows = ArrayList<Row>()
    private var mCityId = 0L
    private var mLat = -11111.0
    private var mLon = -11111.0
    private var pageInfo: SkiPageInfo? = null
    private val mapFragment by lazy { SkiMapFragment() }
    private var mapAdded = false
    /**
     * Positions of area rows already reported; the set is keyed by row position and is not cleared
     * by update.
     */
    private val recordedRanks = HashSet<Int>()

    /** Adapter position of the map row, -1 before the page has data. */
    var mMapPos = -1

    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recordRank(recyclerView.layoutManager as LinearLayoutManager)
            }
        }
    }

    /**
     * The nearby holder copies these values when it is created, so a later call does not reach an
     * existing holder; update sends the current coordinates to the map.
     */
    fun setCityId(cityId: Long, lat: Double, lon: Double) {
        mCityId = cityId
        mLat = lat
        mLon = lon
    }

    fun update(info: SkiPageInfo) {
        pageInfo = info
        rows.clear()
        // The map row is always first, so its position is 0 once there is data.
        mMapPos = 0
        rows.add(Row(TYPE_MAP, null))
        // The nearby row is added even when info.info is null, in which case its holder is bound
        // with null.
        rows.add(Row(TYPE_NEAR, info.info))
        if (info.banner != null) {
            rows.add(Row(TYPE_BANNER, info.banner))
        }
        val areas = info.info?.areas
        if (!areas.isNullOrEmpty()) {
            rows.add(Row(TYPE_AREA_TITLE, null))
            for (area in areas) {
                rows.add(Row(TYPE_AREA, area))
            }
        }
        // Example: a banner and three areas give map, nearby, banner, area title, three areas and
        // footer, eight rows in all; no banner and no areas give three rows.
        rows.add(Row(TYPE_FOOTER, null))
        mapFragment.setData(info.map, mLat, mLon)
        notifyDataSetChanged()
    }

    /** Sends the show event of each area row fully on screen, once per area. */
    fun recordRank(lm: LinearLayoutManager) {
        val first = lm.findFirstCompletelyVisibleItemPosition()
        val last = lm.findLastCompletelyVisibleItemPosition()
        // Both positions are -1 when no row is fully visible.
        if (first < 0 || last < first) {
            return
        }
        for (position in first..last) {
            // getOrNull skips positions past the end of the row list.
            val row = rows.getOrNull(position) ?: continue
            // add returns true only for a new position, so each area row's event is sent once,
            // carrying its area id.
            if (row.type == TYPE_AREA && recordedRanks.add(position)) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_PAGE_SW, (row.data as SkiInfoResp.Area).area_id.toString())
            }
        }
    }

    /** The map's snapshot frames, or null when the map can't give them. */
    fun getMapBits(callback: SkiActivity.ShareCallback) {
        // mapAdded means bindMap has queued the fragment, and isAdded means the transaction has
        // run; otherwise the callback gets null right away.
        if (mapAdded && mapFragment.isAdded) {
            mapFragment.getShareBitmap(callback)
        } else {
            callback.onBack(null)
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_MAP -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_ski_map, parent, false)) {}
            TYPE_NEAR -> SkiInfoNearHolder(inflater.inflate(R.layout.item_ski_near, parent, false), mCityId, mLat, mLon)
            TYPE_BANNER -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_ski_banner, parent, false)) {}
            TYPE_AREA_TITLE -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_ski_area_title, parent, false)) {}
            TYPE_AREA -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_ski_area, parent, false)) {}
            else -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_ski_footer, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        when (row.type) {
            TYPE_MAP -> bindMap(holder.itemView)
            // The holder was created for TYPE_NEAR, so the cast holds; the data may be null.
            TYPE_NEAR -> (holder as SkiInfoNearHolder).bind(row.data as SkiInfoResp?)
            TYPE_BANNER -> {
                val banner = row.data as MeServiceEntity.EntranceRegionResListBean.EntranceResListBean
                val image = holder.itemView.findViewById<ImageView>(R.id.mBannerView)
                Picasso.get().load(banner.picture_path).into(image)
                image.setOnClickListener { EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param) }
            }
            TYPE_AREA -> {
                val area = row.data as SkiInfoResp.Area
                holder.itemView.findViewById<TextView>(R.id.mAreaName).text = area.area_name
                holder.itemView.findViewById<TextView>(R.id.mAreaCount).text =
                        holder.itemView.context.getString(R.string.ski_area_count, area.spot_count)
                // Opens the area's spot list with nearby false, passing the area id in the city id
                // slot and the page's coordinates.
                holder.itemView.setOnClickListener {
                    SkiSpotActivity.start(holder.itemView.context, area.area_id, area.area_name, false, mLat, mLon)
                }
            }
        }
    }

    /** The map fragment goes into its row once the row is on screen, and stays there. */
    private fun bindMap(itemView: View) {
        // The flag is set before the post, so rebinding the row, or a later update, queues no
        // second transaction. It stays set even when the activity is finishing and nothing gets
        // added.
        if (mapAdded) {
            return
        }
        mapAdded = true
        // Deferred with post, so the row holding mMapContainer is attached when the transaction
        // looks that id up. commitAllowingStateLoss lets the commit go through even after the
        // activity's state is saved.
        itemView.post {
            if (!activity.isFinishing) {
                activity.supportFragmentManager.beginTransaction()
                        .replace(R.id.mMapContainer, mapFragment)
                        .commitAllowingStateLoss()
            }
        }
    }
}
