/*
 * Builds a card that lists travel indexes vertically, one row per LocalTravelIndex given to
 * onBindViewData. Binding reports a show event for each index and sets a new TripExponentAdapter
 * over the list. Each row shows an icon and a title chosen by the index id, the index's level
 * description, and a divider that is hidden on the last row.
 */
package com.dradenix.mjtravel.local

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjtravel.R
import com.dradenix.mjtravel.common.LocalTravelIndex
import com.dradenix.mjtravel.common.TravelPackageHelper
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.viewcontrol.MJViewControl
import kotlinx.android.synthetic.main.local_view3_exponentlist.view.*
import kotlinx.android.synthetic.main.local_view3_exponentlist_item.view.*

class LocalView3TripExponent(context: Context) : MJViewControl<List<LocalTravelIndex>>(context) {
    private lateinit var part1Adapter: TripExponentAdapter

    override fun getResLayoutId(): Int =
            R.layout.local_view3_exponentlist

    override fun onCreatedView(view: View) {
        view.tripExponentList.isNestedScrollingEnabled = false
        view.tripExponentList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun onGenerateLayoutParams(mView: View?): ViewGroup.LayoutParams {
        // The card gets 5dp below and 10dp on each side, converted to pixels.
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = DeviceTool.dp2px(5f)
            leftMargin = DeviceTool.dp2px(10f)
            rightMargin = DeviceTool.dp2px(10f)
        }
    }

    override fun onBindViewData(t: List<LocalTravelIndex>) {
        t.forEach {
            // As with the travel-way card, the label is id minus one, so id 3 is sent as "2", and
            // each bind repeats the events for the whole list.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_TRANSPORT_INDEX_SW, "${it.id - 1}")
        }
        part1Adapter = TripExponentAdapter(context, t)
        view.tripExponentList.adapter = part1Adapter
    }

    class TripExponentAdapter(private val context: Context, private val indexOfTravelList: List<LocalTravelIndex>) : RecyclerView.Adapter<TripExponentAdapter.TripExponentHolder>() {

        override fun getItemCount(): Int {
            return indexOfTravelList.size
        }

        override fun onBindViewHolder(holder: TripExponentHolder, position: Int) {
            holder.bindData(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripExponentHolder {
            return TripExponentHolder(LayoutInflater.from(context).inflate(R.layout.local_view3_exponentlist_item, parent, false))
        }

        /**
         * Inner so it can read the adapter's list by position, since onBindViewHolder passes only
         * the position.
         */
        inner class TripExponentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindData(position: Int) {
                val index = indexOfTravelList[position]
                itemView.ivExponentIcon.setImageResource(TravelPackageHelper.getExponentIcon(index.id))
                // The title is the id-based label followed directly by desc, with no separator.
                itemView.tvExponentTitle.text = "${TravelPackageHelper.getExponentDes(index.id)}${index.desc}"
                itemView.tvExponentDes.text = index.levelDes
                // Only the final row loses its divider: with four indexes, position 3 equals size
                // minus one.
                if (position == indexOfTravelList.size -1){
                    itemView.exponentItemDivider.visibility = View.GONE
                }
            }
        }
    }
}
