/*
 * Displays products as cards with a poster image, name, price and an optional distance, and opens
 * a product's link when its card is tapped. setData replaces the product list and stores the
 * reference coordinates and the isLocation flag that bind later reads. bind writes the product url
 * and 1-based position into the item view's tags. The click listener, set up once per holder,
 * reads those tags back, so a tap always acts on the last bound product. setData only updates
 * stored state and leaves refreshing the RecyclerView to the caller.
 */
package com.dradenix.mjkinsfolk.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.imageview.FourCornerImageView
import com.dradenix.location.util.LocationUtil
import com.dradenix.mjkinsfolk.R
import com.dradenix.mjkinsfolk.model.KinsfolkXCH
import com.dradenix.mjkinsfolk.utils.KinsfolkUtils
import com.dradenix.router.SecurityDialogActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.Utils
import com.dradenix.webview.BrowserActivity

class KinsfolkHomeXCHAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Owned by the adapter; setData copies into it rather than keeping the caller's list.
     */
    private val list by lazy {
        arrayListOf<KinsfolkXCH.Product>()
    }

    /**
     * Coordinates of 0.0 or null keep every distance hidden, because bind requires both to be
     * positive.
     */
    private var lat: Double? = 0.0
    private var lon: Double? = 0.0
    /**
     * Picks the distance string: true uses kinsfolk_xch_distance, and false uses the city-centre
     * variant.
     */
    private var isLocation: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProductItemViewHolder(inflater.inflate(R.layout.kinsfolk_home_xch_item, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProductItemViewHolder).bind(list[position], position)
    }

    inner class ProductItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val posterImage = itemView.findViewById<FourCornerImageView>(R.id.ivPoster)
        private val nameView = itemView.findViewById<TextView>(R.id.tvName)
        private val distanceView = itemView.findViewById<TextView>(R.id.tvDistance)
        private val priceView = itemView.findViewById<TextView>(R.id.tvPrice)

        fun bind(data: KinsfolkXCH.Product, position: Int) {
            ImageUtils.loadImage(context, data.sightImage, posterImage, DeviceTool.dp2px(132f), DeviceTool.dp2px(99f), ImageUtils.getDefaultDrawableRes())
            nameView.text = data.sightName
            distanceView.text = 100.toString()
            priceView.text = data.price.toString()

            val lat = lat
            val lon = lon
            // All four coordinates must be strictly positive; with the default lat of 0.0, for
            // example, the distance view becomes INVISIBLE and keeps its layout space.
            if (lat != null && lat > 0 && lon != null && lon > 0 && data.sightLat > 0 && data.sightLon > 0) {
                distanceView.visibility = View.VISIBLE
                // The distance is truncated to an Int before it is formatted into the chosen
                // string.
                val distance = LocationUtil.getDistance(lat, lon, data.sightLat, data.sightLon).toInt()
                distanceView.text = DeviceTool.getStringById(
                    if (isLocation)
                        R.string.kinsfolk_xch_distance
                    else
                        R.string.kinsfolk_xch_city_center_distance
                    , distance)
            } else
                distanceView.visibility = View.INVISIBLE


            itemView.tag = data.url
            // Stored 1-based, so the first row carries 1 both here and in the logged events.
            itemView.setTag(R.id.id_tag_position, position + 1)
            EventManager.getInstance().notifEventWithProperty(
                EVENT_TAG2.MAIN_WEATHER_CHILD_NEWS_CK,
                (position + 1).toString(),
                data.url
            )
        }

        init {
            itemView.setOnClickListener {
                if (Utils.canClick()) {
                    // A null or empty url tag makes the click do nothing.
                    val path = itemView.tag as String?
                    val positionTag = itemView.getTag( R.id.id_tag_position ) as Int
                    if (!TextUtils.isEmpty(path)) {
                        val intent = Intent(context, BrowserActivity::class.java)
                        val bundle = Bundle()
                        // The product url gets the ouid parameter appended, then goes out as
                        // target_url with an empty title.
                        bundle.putString("target_url", KinsfolkUtils.createKinsfolkUrl(path!!))
                        bundle.putString("title", "")
                        intent.putExtras(bundle)
                        // The launch goes through SecurityDialogActivity.open rather than
                        // startActivity.
                        SecurityDialogActivity.open(context, intent)
                        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_WEATHER_CHILD_SPOT_CK, positionTag.toString())
                    }
                }
            }
        }
    }

    fun setData(list: List<KinsfolkXCH.Product>?, lat: Double?, lon: Double?, isLocation: Boolean) {
        // A null or empty list is ignored entirely, so the previous products, coordinates and flag
        // all stay as they were.
        if (list != null && list.isNotEmpty()) {
            this.list.clear()
            this.list.addAll(list)
            this.lat = lat
            this.lon = lon
            this.isLocation = isLocation
        }
    }
}
