/*
 * Lists fishing spots with a photo, a name and an optional distance, and opens a spot detail route
 * when a row is tapped. replaceData replaces the list and redraws every row. setCityInfo only
 * stores the city info, which is read when a row is tapped. Binding stores the row position in the
 * item view's tag, and onClick reads that tag to log a 1-based event and look up the spot id.
 * Navigation happens only after a non-null city info has been set; before that, a tap only logs
 * the event.
 */
package com.dradenix.mjfishing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.http.fishing.entity.FishingPlaceBean
import com.dradenix.mjfishing.R
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_nearby_fishing_spot.view.*

class NearbyFishingSpotAdapter(private val context: Context) :
    RecyclerView.Adapter<NearbyFishingSpotAdapter.NearbyFishingSpotHolder>() {

    // Stays null until setCityInfo is called, and while it is null, taps do not navigate.
    private var cityInfo: FishingHomeResp.CityInfo? = null
    private val fishingPlaces: ArrayList<FishingPlaceBean> = ArrayList()

    override fun getItemCount(): Int {
        return fishingPlaces.size
    }

    fun replaceData(list: List<FishingPlaceBean>) {
        // The old items are cleared and the new ones appended, so an empty list leaves the adapter
        // with no rows.
        if (!fishingPlaces.isNullOrEmpty()) {
            fishingPlaces.clear()
        }
        fishingPlaces.addAll(list)
        // A full refresh is used because the old and new sizes can differ and no range notices are
        // sent.
        notifyDataSetChanged()
    }

    // No notify call is made, since the value is used only at click time and no bound row displays
    // it.
    fun setCityInfo(cityInfo: FishingHomeResp.CityInfo?) {
        this.cityInfo = cityInfo
    }

    override fun onBindViewHolder(holder: NearbyFishingSpotHolder, position: Int) {
        holder.bindData(fishingPlaces[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyFishingSpotHolder {
        return NearbyFishingSpotHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_nearby_fishing_spot,
                parent,
                false
            )
        )
    }

    inner class NearbyFishingSpotHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        //初始化数据
        fun bindData(fishingPlaceBean: FishingPlaceBean, position: Int) {
            // A photo is loaded only when the list is non-empty and its first entry is non-empty;
            // bg_defult is shown while loading and on error.
            if (!fishingPlaceBean.photos.isNullOrEmpty() && !fishingPlaceBean.photos[0].isNullOrEmpty()) {
                Picasso.get()
                    .load(fishingPlaceBean.photos[0])
                    .error(R.drawable.bg_defult)
                    .placeholder(R.drawable.bg_defult)
                    .into(itemView.ivFishingSpot)
            } else {
                // Cancelling the row's pending load and setting the default image replace any photo
                // left from a recycled row.
                Picasso.get().cancelRequest(itemView.ivFishingSpot)
                itemView.ivFishingSpot.setImageResource(R.drawable.bg_defult)
            }
            itemView.tvSpotName.text = fishingPlaceBean.name
            // A null or empty distance hides the view. Otherwise VISIBLE is set again so a
            // recycled row that was hidden shows its text, for example "距离" followed by the
            // distance.
            if (fishingPlaceBean.distance.isNullOrEmpty()) {
                itemView.tvDistance.visibility = View.GONE
            } else {
                itemView.tvDistance.visibility = View.VISIBLE
                itemView.tvDistance.text = "距离${fishingPlaceBean.distance}"
            }
            // onClick reads this tag both for the event label and to index fishingPlaces.
            itemView.tag = position
        }

        override fun onClick(v: View?) {
            v?.run {
                // When Utils.canClick(300) returns false, the tap is dropped before logging or
                // navigation.
                if (!Utils.canClick(300)) {
                    return@run
                }
                when (v) {
                    itemView -> {
                        // The event carries the 1-based row number, so the row tagged 0 reports
                        // "1".
                        EventManager.getInstance().notifEvent(
                            EVENT_TAG2.MAIN_WEATHER_FISH_FISHPLACE_CK,
                            (v.tag as Int + 1).toString()
                        )
                        // Without city info, no route is built and the tap only produces the event
                        // above.
                        if (cityInfo!=null){
                            val postcard =
                                MJRouter.getInstance().build("finshing/spotdetails")
                            postcard
                                .withLong(
                                    "fishingSpotId",
                                    fishingPlaces[v.tag as Int].id
                                )
                                .withSerializable(
                                    "current_cityinfo",
                                    cityInfo
                                )
                                .start()
                        }

                    }
                }
            }
        }


        init {
            // The whole row is the click target, which is why onClick matches v against itemView.
            itemView.setOnClickListener(this)
        }
    }

}
