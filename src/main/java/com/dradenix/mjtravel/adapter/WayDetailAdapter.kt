/*
 * Lists LocalTravelWayDetail entries in a RecyclerView, each row showing its element, good and
 * great texts in three TextViews. onCreateViewHolder inflates the row layout, and onBindViewHolder
 * hands the item and its position to the holder, which also shades even rows.
 */
package com.dradenix.mjtravel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjtravel.R
import com.dradenix.mjtravel.common.LocalTravelWayDetail

class WayDetailAdapter(tripWay : ArrayList<LocalTravelWayDetail>) : RecyclerView.Adapter<WayDetailAdapter.WayDetailHolder>() {

    private var wayDetails : ArrayList<LocalTravelWayDetail> = tripWay

    override fun getItemCount(): Int {
        return wayDetails.size
    }

    override fun onBindViewHolder(holder: WayDetailHolder, position: Int) {
        holder.bindData(wayDetails[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WayDetailHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_way_detail_element, parent, false)
        return WayDetailHolder(rootView)
    }

    class WayDetailHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Captured at creation, before any bind changes it, so odd rows can return to the layout's
         * own background after the holder is reused.
         */
        private val defaultBackground = itemView.background

        fun bindData(travelWay: LocalTravelWayDetail, position: Int) {

            // Positions 0, 2 and 4 get the colour, while 1, 3 and 5 get the saved background back.
            if (position % 2 == 0) {
                itemView.setBackgroundResource(R.color.way_detail_item_background)
            } else {
                itemView.background = defaultBackground
            }

            // The views are looked up on every bind, since the holder caches none.
            itemView.findViewById<TextView>(R.id.tvInfluenceFactor1).text = travelWay.element
            itemView.findViewById<TextView>(R.id.tvInfluenceAccept1).text = travelWay.good
            itemView.findViewById<TextView>(R.id.tvInfluenceGreat1).text = travelWay.great
        }

    }

}
