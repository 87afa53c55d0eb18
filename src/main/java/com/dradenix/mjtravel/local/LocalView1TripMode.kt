/*
 * Builds a card that shows a horizontal row of travel ways and a one-line weather summary, both
 * taken from the LocalTravelAll given to onBindViewData. Binding reports a show event for every
 * way, then hands the list to a fresh LocalTravelPart1Adapter, whose holders draw each way's score
 * ring, icons, background and texts. The weather line is written only when
 * TravelPackageHelper.getArea() returns an area. Tapping an item reports a click event and routes
 * to "trip/detail" with that way attached.
 */
package com.dradenix.mjtravel.local

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjtravel.R
import com.dradenix.mjtravel.common.LocalTravelAll
import com.dradenix.mjtravel.common.LocalTravelWay
import com.dradenix.mjtravel.common.TravelPackageHelper
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.viewcontrol.MJViewControl
import kotlinx.android.synthetic.main.local_view1_modelist.view.*
import kotlinx.android.synthetic.main.local_view1_modelist_item.view.*

/**
 * 出行方式列表及当前城市天气
 */
class LocalView1TripMode(context: Context) : MJViewControl<LocalTravelAll>(context) {
    private lateinit var part1Adapter: LocalTravelPart1Adapter

    override fun getResLayoutId(): Int =
            R.layout.local_view1_modelist

    override fun onCreatedView(view: View) {
        view.travelModeList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onGenerateLayoutParams(mView: View?): ViewGroup.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The card keeps a 15dp gap below it, converted to pixels for the device.
            bottomMargin = DeviceTool.dp2px(15f)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewData(t: LocalTravelAll) {
        t.tripWayList.forEach {
            // The event label is the way's id minus one, so a way with id 1 is reported as "0";
            // the click event below uses the same scheme. Each call to onBindViewData sends one
            // event per way again.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_TRANSPORT_MODE_SW, "${it.id - 1}")
        }

        part1Adapter = LocalTravelPart1Adapter(context, t.tripWayList)
        view.travelModeList.adapter = part1Adapter
        // With no area, the weather text and its icon are left as they were.
        TravelPackageHelper.getArea()?.let { area ->
            if (area.isLocation) {
                val drawable = ContextCompat.getDrawable(context, R.drawable.trip_location_tag_gray)
                drawable?.run {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its intrinsic size first; without them the icon would not show.
                    setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                }
                view.tvWeatherInfo.setCompoundDrawables(drawable, null, null, null)
                view.tvWeatherInfo.compoundDrawablePadding = DeviceTool.dp2px(1f)
            }
            //描述
            val cityName = if (area.cityName.length > 6) {
                "${area.cityName.substring(0, 6)}..."
            } else {
                // A name longer than six characters keeps its first six and gains "...", so an
                // eight-character name shows six characters plus the ellipsis; six or fewer show
                // in full.
                area.cityName
            }
            val todayLow = UNIT_TEMP.getValueStringByCurrentUnitTemp(t.weather.low.toDouble(), false)  //今日 最低
            val todayHigh = UNIT_TEMP.getValueStringByCurrentUnitTemp(t.weather.hight.toDouble(), false) //今日 最高
            // High comes before low, for example "City Sunny 25°/18°", with both numbers already
            // converted to the current temperature unit.
            view.tvWeatherInfo.text = "$cityName ${t.weather.des} ${todayHigh}°/${todayLow}°"
        }
    }

    class LocalTravelPart1Adapter(private val context: Context, private val wayList: List<LocalTravelWay>) : RecyclerView.Adapter<LocalTravelPart1Adapter.LocalTravelPart1Holder>() {

        override fun getItemCount(): Int {
            return wayList.size
        }

        override fun onBindViewHolder(holder: LocalTravelPart1Holder, position: Int) {
            holder.bindData(wayList[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalTravelPart1Holder {
            return LocalTravelPart1Holder(LayoutInflater.from(context).inflate(R.layout.local_view1_modelist_item, parent, false))
        }

        /**
         * Nested rather than inner, so the holder gets its way passed in instead of reading the
         * adapter's list.
         */
        class LocalTravelPart1Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bindData(travelWay: LocalTravelWay) {
                // The ring score uses the level, and its small icon is picked by the way's id.
                itemView.ringProgress.setScore(travelWay.level, TravelPackageHelper.getLocalIconSmall(travelWay.id))
                itemView.tvRingScore.text = "${travelWay.level}"
                itemView.setBackgroundResource(TravelPackageHelper.getTravelWayBackground(travelWay.level))
                itemView.travelModeBG.setImageResource(TravelPackageHelper.getLocalIconBig(travelWay.id))
                itemView.tvTripMode.text = "${TravelPackageHelper.getLocalDes(travelWay.id)}${travelWay.desc}"
                itemView.tvTripDes.text = travelWay.summary
                // The listener is set on every bind, so a recycled item view always opens the way
                // it currently shows.
                itemView.setOnClickListener {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_TRANSPORT_MODE_CK, "${travelWay.id - 1}")
                    MJRouter.getInstance().build("trip/detail").withParcelable("travelWay", travelWay).start()
                }
            }
        }
    }
}
