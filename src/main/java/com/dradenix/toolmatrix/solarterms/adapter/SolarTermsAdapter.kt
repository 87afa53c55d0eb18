/*
 * Supplies the solar-term grid from a list that updateData replaces in full and then refreshes.
 * Each holder loads two images from local files with Picasso and colours the date text. It shows a
 * circle in the same colour only for the current item, and shows an extra empty view only under
 * the last item.
 */
package com.dradenix.toolmatrix.solarterms.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.tool.AppDelegate
import com.dradenix.toolmatrix.R
import com.dradenix.toolmatrix.solarterms.entity.SolarTermsBean
import com.dradenix.toolmatrix.widget.CircleView
import com.squareup.picasso.Picasso
import java.io.File
import java.util.ArrayList

class SolarTermsAdapter : RecyclerView.Adapter<SolarTermsAdapter.SolarTermsHolder>() {
    /**
     * The adapter owns this list; updateData copies entries into it instead of keeping the
     * caller's list.
     */
    private var items: ArrayList<SolarTermsBean> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Clears the list before adding, so passing an empty list empties the grid.
     * notifyDataSetChanged then rebinds every visible cell.
     */
    fun updateData(newItems: List<SolarTermsBean>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }



    override fun onBindViewHolder(holder: SolarTermsAdapter.SolarTermsHolder, position: Int) {
        if (items.isNotEmpty()) {
            val bean = items[position]
            holder.bind(bean, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SolarTermsAdapter.SolarTermsHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_solar_terms, parent, false)
        return SolarTermsHolder(inflate)
    }

    /**
     * Declared inner so that bind can read the adapter's items.size to find the last position.
     */
    inner class SolarTermsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val backgroundImage: ImageView = itemView.findViewById(R.id.back_image)
        private val nameImage: ImageView = itemView.findViewById(R.id.text_image)
        private val dateView: TextView = itemView.findViewById(R.id.tv_date)
        private val circleView: CircleView = itemView.findViewById(R.id.circle)
        private val emptyView: View = itemView.findViewById(R.id.empty_view)

        fun bind(solarTermsBean: SolarTermsBean, position: Int) {
            // Both images are read from the local file paths stored in the bean, not from network
            // URLs.
            Picasso.get().load(File(solarTermsBean.backgroundImg)).into(backgroundImage)
            Picasso.get().load(File(solarTermsBean.nameImg)).into(nameImage)
            dateView.text = solarTermsBean.timeStr
            // textColor holds a colour resource id, which is resolved to a colour here through the
            // application context.
            dateView.setTextColor(AppDelegate.getAppContext().resources.getColor(solarTermsBean.textColor))
            // Holders are recycled, so both branches set the visibility; otherwise an old circle
            // could remain on a cell that is not current.
            if (solarTermsBean.isCurrent == 1) {
                circleView.visibility = View.VISIBLE
                circleView.setCircleColor(AppDelegate.getAppContext().resources.getColor(solarTermsBean.textColor))
            } else {
                circleView.visibility = View.GONE
            }
            // With 24 items, only position 23 shows emptyView. Resetting it to GONE stops a
            // recycled last-row holder from keeping the view visible.
            if (position == items.size - 1) {
                // 最后一条数据特殊处理
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
        }
    }
}
