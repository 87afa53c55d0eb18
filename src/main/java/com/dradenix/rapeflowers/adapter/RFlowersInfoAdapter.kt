/*
 * Turns an RFlowersPageInfo into rows and binds each kind by hand into a plain ViewHolder. update
 * rebuilds the list of row types. The map, nearby and footer rows are always present; the areas
 * and banner rows appear only when the page has them. update also passes the map data to one
 * shared RFlowersMapFragment. The values from setCityId are read by update and by the nearby row's
 * link, so setCityId must run first; until then both coordinates are -11111. getMapBits depends on
 * mapAdded, which is set when the map row is first bound.
 */
package com.dradenix.rapeflowers.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.rapeflowers.RapeFlowersInfoResp
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import com.dradenix.rapeflowers.BaseHomePageActivity
import com.dradenix.rapeflowers.R
import com.dradenix.rapeflowers.viewmodel.RFlowersPageInfo
import com.dradenix.router.MJRouter
import com.dradenix.share.EventJumpTool
import com.squareup.picasso.Picasso
import moji.com.mjweatherservicebase.card.RFlowersMapFragment
import moji.com.mjweatherservicebase.card.ShareCallback

/**
 * The rows of the rape flower page: the map of the spots, the
 * spots nearby, the areas that have spots, the banner and a footer. The nearby and area rows go
 * into the share picture.
 */
class RFlowersInfoAdapter(private val activity: BaseHomePageActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_MAP = 1
        const val TYPE_NEAR = 2
        const val TYPE_AREAS = 3
        const val TYPE_BANNER = 4
        const val TYPE_FOOTER = 5
    }

    /**
     * The row type for each adapter position; its size is the item count.
     */
    private val types = ArrayList<Int>()
    /**
     * The latest holder per view type. It is cleared on each update, so an entry exists only for
     * holders created since then.
     */
    private val holders = HashMap<Int, RecyclerView.ViewHolder>()
    private var pageInfo: RFlowersPageInfo? = null
    private var mCityId = 0
    private var mLat = -11111.0
    private var mLon = -11111.0
    /**
     * One fragment for the adapter's whole life; it is created on the first update's setData.
     */
    private val mapFragment by lazy { RFlowersMapFragment() }
    /**
     * Set when the map row is first bound and never cleared, so the fragment is added only once.
     */
    private var mapAdded = false

    /** Adapter position of the map row, -1 before the page has data. */
    var mMapPos = -1

    val onScrollListener = object : RecyclerView.OnScrollListener() {}

    fun setCityId(cityId: Int, lat: Double, lon: Double) {
        mCityId = cityId
        mLat = lat
        mLon = lon
    }

    fun update(info: RFlowersPageInfo) {
        pageInfo = info
        types.clear()
        holders.clear()
        // The map row is always first, so its position is 0 once data exists.
        mMapPos = 0
        types.add(TYPE_MAP)
        types.add(TYPE_NEAR)
        // Example: empty areas and a null banner give three rows: map, near and footer.
        if (!info.info?.areas.isNullOrEmpty()) {
            types.add(TYPE_AREAS)
        }
        if (info.banner != null) {
            types.add(TYPE_BANNER)
        }
        types.add(TYPE_FOOTER)
        // The map data reaches the fragment even before the fragment is placed in its row.
        mapFragment.setData(info.map, mLat, mLon)
        notifyDataSetChanged()
    }

    /** The last holder made for a row type, or null. */
    fun getHolderByType(type: Int): RecyclerView.ViewHolder? = holders[type]

    /** The map's share frames, or null when the map can't give them. */
    fun getMapBits(callback: ShareCallback) {
        if (mapAdded) {
            mapFragment.getShareBitmap(callback)
        } else {
            // Until the map row is bound the fragment isn't on screen, so the callback gets null
            // right away.
            callback.onBack(null)
        }
    }

    override fun getItemCount(): Int = types.size

    override fun getItemViewType(position: Int): Int = types[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            TYPE_MAP -> R.layout.item_rflowers_map
            TYPE_NEAR -> R.layout.item_rflowers_near
            TYPE_AREAS -> R.layout.item_rflowers_areas
            TYPE_BANNER -> R.layout.item_rflowers_banner
            else -> R.layout.item_rflowers_footer
        }
        val holder = object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        // Each new holder overwrites the entry for its type, so only the newest holder of each
        // type is kept.
        holders[viewType] = holder
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Before the first update there is no page, so nothing is bound.
        val info = pageInfo ?: return
        val itemView = holder.itemView
        when (types[position]) {
            TYPE_MAP -> bindMap(itemView)
            TYPE_NEAR -> bindNear(itemView, info.info?.list)
            TYPE_AREAS -> bindAreas(itemView, info.info?.areas)
            TYPE_BANNER -> {
                // The banner is read again here, and binding stops if it is null.
                val banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean = info.banner ?: return
                val image = itemView.findViewById<ImageView>(R.id.mBannerView)
                Picasso.get().load(banner.picture_path).into(image)
                image.setOnClickListener { EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param) }
            }
        }
    }

    private fun bindNear(itemView: View, spots: List<RapeFlowersSpotResp.Spot>?) {
        val container = itemView.findViewById<ViewGroup>(R.id.mSpotList)
        // The row is rebuilt from scratch on each bind, so a reused holder shows no old spots.
        container.removeAllViews()
        val empty = spots.isNullOrEmpty()
        // The empty view shows for a null or empty list, and the more link works in both cases.
        itemView.findViewById<View>(R.id.mEmptyView).visibility = if (empty) View.VISIBLE else View.GONE
        itemView.findViewById<View>(R.id.mMoreView).setOnClickListener {
            // The nearby link passes the city id and coordinates but no area_name, so the spot
            // list uses its nearby title.
            MJRouter.getInstance().build("rapeflowers/spot")
                    .withBoolean("area_nearby", true)
                    .withLong("area_id", mCityId.toLong())
                    .withDouble("area_lat", mLat)
                    .withDouble("area_lon", mLon)
                    .start()
        }
        if (spots == null) {
            return
        }
        for (spot in spots) {
            val row = LayoutInflater.from(itemView.context).inflate(R.layout.item_rflowers_spot, container, false)
            row.findViewById<TextView>(R.id.mSpotName).text = spot.spot_name
            row.findViewById<TextView>(R.id.mSpotState).text = spot.state
            // The distance text is set only when the server sends a distance; otherwise the field
            // is left empty.
            row.findViewById<TextView>(R.id.mSpotDistance).text =
                    if (spot.distance.isNullOrEmpty()) "" else itemView.context.getString(R.string.rflowers_spot_distance, spot.distance)
            row.setOnClickListener {
                MJRouter.getInstance().build("rflowers/detail").withLong("spot_id", spot.spot_id).start()
            }
            container.addView(row)
        }
    }

    private fun bindAreas(itemView: View, areas: List<RapeFlowersInfoResp.Area>?) {
        val container = itemView.findViewById<ViewGroup>(R.id.mAreaList)
        // Cleared on each bind, like the nearby row.
        container.removeAllViews()
        if (areas == null) {
            return
        }
        for (area in areas) {
            val row = LayoutInflater.from(itemView.context).inflate(R.layout.item_rflowers_area, container, false) as TextView
            // Each row shows the area's name with its spot count through the format string.
            row.text = itemView.context.getString(R.string.rflowers_area_row, area.area_name, area.spot_count)
            row.setOnClickListener {
                // Area links pass the id and name but no coordinates.
                MJRouter.getInstance().build("rapeflowers/spot")
                        .withBoolean("area_nearby", false)
                        .withLong("area_id", area.area_id)
                        .withString("area_name", area.area_name)
                        .start()
            }
            container.addView(row)
        }
    }

    /** The map fragment goes into its row once the row is on screen, and stays there. */
    private fun bindMap(itemView: View) {
        // mapAdded is set before posting, so a second bind that comes before the post runs queues
        // no second transaction.
        if (mapAdded) {
            return
        }
        mapAdded = true
        // Posted so the replace runs after this bind, once the row's view holding mMapContainer is
        // in the layout.
        itemView.post {
            // A finishing activity gets no fragment. mapAdded stays true, so adding the map isn't
            // tried again.
            if (activity.isFinishing) {
                return@post
            }
            // commitAllowingStateLoss lets the commit run even after the activity's state was
            // saved, where commit would throw.
            activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.mMapContainer, mapFragment)
                    .commitAllowingStateLoss()
        }
    }
}
