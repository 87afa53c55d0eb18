/*
 * Shows ski resorts, one row each, from a list the adapter keeps for itself and that updateData
 * replaces whole. Each row is filled by the companion bindSpot, which works on any view of the
 * item_ski_spot layout.
 */
package com.dradenix.redleaves.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.ski.SkiSpotResp
import com.dradenix.ski.R
import com.dradenix.ski.SkiDetailsActivity

/** The ski resorts near the city, a row each; a row opens the resort. */
class SkiInfoNearAdapter(
        private val context: Context,
        private val cityId: Long,
        private val lat: Double,
        private val lon: Double
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val spots = ArrayList<SkiSpotResp.ListBean>()

    /**
     * A null list clears the rows instead of keeping the old ones.
     */
    fun updateData(list: List<SkiSpotResp.ListBean>?) {
        spots.clear()
        if (list != null) {
            spots.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = spots.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A plain holder is enough because bindSpot looks its views up by id on each bind.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ski_spot, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindSpot(holder.itemView, spots[position])
    }

    companion object {
        /** Fills a resort row: name, address, distance and snow; a tap opens the resort. */
        fun bindSpot(itemView: View, spot: SkiSpotResp.ListBean) {
            itemView.findViewById<TextView>(R.id.mSpotName).text = spot.spot_name
            itemView.findViewById<TextView>(R.id.mSpotAddress).text = spot.address
            // A null or empty distance gives an empty text instead of the formatted distance.
            itemView.findViewById<TextView>(R.id.mSpotDistance).text =
                    if (spot.distance.isNullOrEmpty()) "" else itemView.context.getString(R.string.ski_spot_distance, spot.distance)
            itemView.findViewById<TextView>(R.id.mSpotSnow).text = spot.snow
            // Each bind replaces the click listener, so a recycled row opens the resort it now
            // shows.
            itemView.setOnClickListener { SkiDetailsActivity.start(itemView.context, spot.spot_id.toInt()) }
        }
    }
}
