/*
 * Shows fishing-gear entries in a RecyclerView, one row per bean in a private list that
 * replaceData swaps out whole. Each bind loads the bean's image with Picasso, or a default
 * drawable when there is no path, shows or hides the corner label, and stores the bean in the
 * row's tag. A click reads that tag back, reports an event with the bean id, and opens the bean's
 * link_url through the router's web activity route.
 */
package com.dradenix.mjfishing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.imageview.RoundCornerImageView
import com.dradenix.mjfishing.R
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso

/**渔具adapter
 */
class FishingGearAdapter(private val context: Context) :
    RecyclerView.Adapter<FishingGearAdapter.HotFishermenHolder>() {

    /**
     * Owned by the adapter and changed only by replaceData, so item count and row order follow
     * this list.
     */
    private val gears = arrayListOf<FishingHomeResp.FishingGearBean>()

    override fun getItemCount(): Int = gears.size

    fun replaceData(list: List<FishingHomeResp.FishingGearBean>) {
        // Clearing then adding replaces rather than merges; an empty list leaves no rows, and the
        // full refresh is used because any row may differ.
        if (gears.isNotEmpty()){
            gears.clear()
        }
        gears.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HotFishermenHolder, position: Int) {
        holder.bindData(gears[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotFishermenHolder {
        return HotFishermenHolder(
            LayoutInflater.from(context).inflate(R.layout.item_fishing_gear, parent, false)
        )
    }

    inner class HotFishermenHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        override fun onClick(v: View?) {
           if (v == null) {
               return
           }
            // Clicks are dropped whenever Utils.canClick(300L) returns false, before the tag is
            // read.
            if (!Utils.canClick(300L)) return
            when (v) {
                itemView-> {
                   // bindData sets the tag before the row can be clicked, so this cast yields the
                   // bean the row currently shows.
                   val bean =  v.tag as FishingHomeResp.FishingGearBean
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_SALE_CK,bean.id.toString())
                    MJRouter.getInstance().build("web/activity").withString("target_url", bean.link_url).start()
                }
            }
        }

        init {
            // Registered once per holder; rebinding only changes the tag, so a recycled row keeps
            // working without a new listener.
            itemView.setOnClickListener(this)
        }

        fun bindData(fishingGearBean: FishingHomeResp.FishingGearBean, position: Int) {
            if (fishingGearBean.path.isNullOrEmpty()) {
                // Cancelling first keeps a Picasso load started for the row's previous bean from
                // finishing later over the default image.
                Picasso.get().cancelRequest(itemView.findViewById<RoundCornerImageView>(R.id.ivFishingGear))
                itemView.findViewById<RoundCornerImageView>(R.id.ivFishingGear)
                    .setImageResource(R.drawable.bg_defult)
            } else {
                Picasso.get().load(fishingGearBean.path).error(R.drawable.bg_defult).placeholder(R.drawable.bg_defult)
                    .into(itemView.findViewById<RoundCornerImageView>(R.id.ivFishingGear))
            }
            if (fishingGearBean.corner.isNullOrEmpty()) {
                // Both branches set visibility because a recycled row may still carry the previous
                // bean's label.
                itemView.findViewById<TextView>(R.id.tvFishingTag).visibility = View.GONE
            } else{
                itemView.findViewById<TextView>(R.id.tvFishingTag).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvFishingTag).text = fishingGearBean.corner
            }
            itemView.tag = fishingGearBean
            itemView.findViewById<TextView>(R.id.tvFishingGear).text = fishingGearBean.title
        }
    }
}
