/*
 * Feeds a RecyclerView with fishing spot rows followed by exactly one footer row whose look comes
 * from loadStatus. replaceData and appendData change the places list, then send matching range
 * notifications so rows animate and the footer at index places.size is rebound; refreshStatus
 * rebinds only the footer. hasMore reads the same loadStatus, so the caller of onLoadMore can stop
 * after a short page. Rows fall back to the city name from setCityInfo, and a tap opens the spot
 * detail route with the spot id and that city info.
 */
package com.dradenix.mjfishing.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.http.fishing.entity.FishingPlaceBean
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.adapter.holder.FooterViewHolder
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_fishing_spot.view.*

class FishingSpotListAdapter(private var context: Context, private val onLoadMore: () -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View type ids returned by getItemViewType; onCreateViewHolder inflates the footer layout for
    // any type other than ITEMVIEW.
    companion object {
        const val ITEMVIEW = 0X0000001
        const val FOOT = 0X00000002
    }

    private val places = ArrayList<FishingPlaceBean>()
    // Footer state handed to FooterViewHolder.bind. 4 is the only value hasMore treats as the end
    // of the data; replaceData sets 4 or 3, appendData sets 3, refreshStatus sets whatever it is
    // given.
    private var loadStatus = 1
    private var cityInfo: FishingHomeResp.CityInfo? = null

    fun replaceData(list: List<FishingPlaceBean>) {
        // The old size is taken before clear so the removal covers every former row. Example: 40
        // rows replaced by 15 removes 0..39, sets loadStatus to 4 because 15 < 20, inserts 0..14
        // and rebinds the footer at 15.
        val oldSize = places.size
        places.clear()
        notifyItemRangeRemoved(0, oldSize)
        places.addAll(list)
        loadStatus = if (list.size < 20) 4 else 3
        // The new rows are inserted before the footer, which is rebound with the new loadStatus.
        notifyItemRangeInserted(0, places.size)
        notifyItemChanged(places.size)
    }

    fun appendData(list: List<FishingPlaceBean>) {
        // Example: with 20 rows, appending 20 inserts positions 20..39 and rebinds the footer at
        // 40; an empty list inserts nothing and only rebinds the footer.
        val positionStart = places.size
        places.addAll(list)
        loadStatus = 3
        // The new rows are inserted where the footer stood. The footer, now at the new end of the
        // list, is rebound with the new status.
        notifyItemRangeInserted(positionStart, list.size)
        notifyItemChanged(places.size)
    }

    fun refreshStatus(status: Int) {
        this.loadStatus = status
        notifyItemRangeChanged(places.size, 1)
    }

    fun hasMore(): Boolean {
        return loadStatus != 4
    }

    override fun getItemCount(): Int {
        // The extra slot is the footer, so the count is 1 even with no places.
        return places.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 places, positions 0..2 are spot rows and position 3 is the footer.
        return if (position == places.size) FOOT else ITEMVIEW
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FishingSpotListHolder) {
            holder.bindData(places[position], position)
        } else if (holder is FooterViewHolder) {
            holder.bind(loadStatus)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == ITEMVIEW) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fishing_spot, parent, false)
            holder = FishingSpotListHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fishing_footer, parent, false)
            holder = FooterViewHolder(view, onLoadMore)
        }
        return holder
    }

    fun setCityInfo(cityInfo: FishingHomeResp.CityInfo?) {
        // A null argument becomes a default CityInfo, so after any call rows and the detail route
        // get a non-null value.
        if (cityInfo != null) {
            this.cityInfo = cityInfo
        } else {
            this.cityInfo = FishingHomeResp.CityInfo()
        }
    }

    // Returns the backing list itself, so it reflects later replaceData and appendData calls.
    val data: List<FishingPlaceBean>
        get() = places

    inner class FishingSpotListHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {

        @SuppressLint("SetTextI18n")
        fun bindData(fishingPlaceBean: FishingPlaceBean, position: Int) {
            // Only the first photo is shown. A null or empty list, or a null or empty first entry,
            // cancels any pending load for this recycled view before showing the default drawable.
            fishingPlaceBean.photos?.run {
                if (this.isNotEmpty() && !this[0].isNullOrEmpty()) {
                    Picasso.get().load(this[0]).error(R.drawable.bg_defult).placeholder(R.drawable.bg_defult).into(itemView.ivFishingSpot)
                } else {
                    Picasso.get().cancelRequest(itemView.ivFishingSpot)
                    itemView.ivFishingSpot.setImageResource(R.drawable.bg_defult)
                }
            } ?: run {
                Picasso.get().cancelRequest(itemView.ivFishingSpot)
                itemView.ivFishingSpot.setImageResource(R.drawable.bg_defult)
            }

            itemView.tvSpotName.text = fishingPlaceBean.name

            if (fishingPlaceBean.distance.isNullOrEmpty()) {
                itemView.tvDistance.visibility = View.GONE
            } else {
                itemView.tvDistance.visibility = View.VISIBLE
                itemView.tvDistance.text = "距离" + fishingPlaceBean.distance
            }

            if (fishingPlaceBean.address.isNullOrEmpty()) {
                // Falls back to the current city name, which is null if setCityInfo was never
                // called.
                itemView.tvDistrict.text = cityInfo?.mCurrentCityName
            } else {
                itemView.tvDistrict.text = fishingPlaceBean.address
            }

            // The bean is kept on the view so onClick reads the id of the row as bound.
            itemView.tag = fishingPlaceBean
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (v != null) {
                if (!Utils.canClick(300))
                    return

                if (v == itemView) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PLACELIST_CK)
                    MJRouter.getInstance().build("finshing/spotdetails")
                            .withLong("fishingSpotId", (v.tag as FishingPlaceBean).id)
                            .withSerializable("current_cityinfo", cityInfo)
                            .start()
                }
            }
        }
    }
}
