/*
 * Shows a vertical list of local one-day trip offers taken from a OneDayTripBean. onCreatedView
 * caches the RecyclerView, gives it a vertical LinearLayoutManager and wires the order button.
 * onBindViewData then filters the results and installs a TripSpotAdapter, whose holders fill each
 * row and route taps through EventJumpTool. spotList is shared between those two methods, so
 * onCreatedView has to run before onBindViewData, or the safe call skips attaching the adapter.
 */
package com.dradenix.mjtravel.local

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.mjtravel.OneDayTripBean
import com.dradenix.mjtravel.R
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.viewcontrol.MJViewControl
import com.squareup.picasso.Picasso

/***
 * 本地旅游景点
 */
class LocalView4TripSpot(context: Context) : MJViewControl<OneDayTripBean>(context) {

    private lateinit var part1Adapter: TripSpotAdapter
    /**
     * Fixed target of the order button, unlike row taps, which use each item's own touchUrl.
     */
    private val jumpUrl = "https://touch.dujia.qunar.com/ol.qnr"
    private var spotList: RecyclerView? = null

    override fun getResLayoutId(): Int {
        return R.layout.local_view4_spotlist
    }

    override fun onCreatedView(view: View) {
        spotList = view.findViewById(R.id.tripNearbySpotList)
        // Nested scrolling is off so the list scrolls with its parent rather than on its own.
        view.findViewById<RecyclerView>(R.id.tripNearbySpotList).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.tripNearbySpotList).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<TextView>(R.id.tvPart4Order).setOnClickListener {
            EventJumpTool.processJump(1, 1, jumpUrl)
            // The button and the row taps log the same event tag, told apart only by the value "2"
            // here and "1" for rows.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_TRANSPORT_TICKET_CK, "2")
        }
    }

    /**
     * The block fills the parent's width, wraps its height, and gets 10dp side margins and a 35dp
     * bottom margin.
     */
    override fun onGenerateLayoutParams(mView: View?): ViewGroup.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.bottomMargin = DeviceTool.dp2px(35f)
            it.leftMargin = DeviceTool.dp2px(10f)
            it.rightMargin = DeviceTool.dp2px(10f)
        }
    }

    override fun onBindViewData(t: OneDayTripBean) {
        val mTripDataList = ArrayList<OneDayTripBean.OneDayResults>()
        t.data.list.results.forEach {
            // Items with an empty title or a zero price are dropped before display.
            if (it.title.isNotEmpty() && it.price != 0) {
                // Only the fields the adapter reads are copied into a fresh result object.
                val model = OneDayTripBean.OneDayResults()
                model.price = it.price
                model.title = it.title
                model.thumb = it.thumb
                model.taocanPrice = it.taocanPrice
                model.soldCount90 = it.soldCount90
                model.tagInfos = it.tagInfos
                model.jumpInfo = it.jumpInfo
                mTripDataList.add(model)
            }
        }
        // Each bind builds a new adapter and replaces whatever list the RecyclerView showed
        // before.
        part1Adapter = TripSpotAdapter(context, mTripDataList)
        spotList?.adapter = part1Adapter
    }

    class TripSpotAdapter(private val context: Context, private val onedaySpotList: List<OneDayTripBean.OneDayResults>) : RecyclerView.Adapter<TripSpotAdapter.TripSpotHolder>() {

        override fun getItemCount(): Int {
            return onedaySpotList.size
        }

        override fun onBindViewHolder(holder: TripSpotHolder, position: Int) {
            holder.bindData(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripSpotHolder {
            return TripSpotHolder(LayoutInflater.from(context).inflate(R.layout.local_view4_spotlist_item, parent, false))
        }


        inner class TripSpotHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bindData(position: Int) {
                val model = onedaySpotList[position]
                if (model.thumb.isNotEmpty()) {
                    // The thumbnail is requested only for a non-empty URL, with the placeholder
                    // drawable shown until Picasso loads it.
                    Picasso.get().load(model.thumb).placeholder(R.drawable.image_error_cloud).into(itemView.findViewById<ImageView>(R.id.ivScenicIcon))
                }
                itemView.findViewById<TextView>(R.id.tvScenicTitle).text = model.title
                // At most the first two tags are shown, each in its own TextView that is made
                // visible only when that tag exists.
                if (!model.tagInfos.isNullOrEmpty()) {
                    if (model.tagInfos!!.size > 0) {
                        itemView.findViewById<TextView>(R.id.tvScenicTag1).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvScenicTag1).text = model.tagInfos!![0].title
                    }
                    if (model.tagInfos!!.size > 1) {
                        itemView.findViewById<TextView>(R.id.tvScenicTag2).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvScenicTag2).text = model.tagInfos!![1].title
                    }
                }
                itemView.findViewById<TextView>(R.id.tvScenicSoldCount).text =
                    StringBuilder().append("已售：").append(model.soldCount90).append("份").toString()
                val price = StringBuilder().append("￥")
                    .append(if (model.taocanPrice != 0) model.taocanPrice else model.price).append(" 起").toString()
                val data = SpannableString(price)
                // The span skips the leading currency sign and the trailing two characters, so it
                // enlarges only the number to 17dp. For "￥128 起" the length is 6 and the span
                // covers 1 to 4, which is "128".
                data.setSpan(AbsoluteSizeSpan(17, true), 1, data.length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemView.findViewById<TextView>(R.id.tvScenicPrice).text = data

                itemView.setOnClickListener {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_TRANSPORT_TICKET_CK, "1")
                    EventJumpTool.processJump(1, 1, model.jumpInfo.touchUrl)
                }
            }
        }
    }
}
