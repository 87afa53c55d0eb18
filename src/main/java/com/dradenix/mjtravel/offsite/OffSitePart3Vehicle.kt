/*
 * Shows a card with the departure and destination city names above a vertical list of per-day
 * travel rows. The view control inflates the card, gives the list its layout manager once, and on
 * each bind builds a fresh adapter from the same OffSiteTravelAll. Each row reads the same index
 * from the cross index's local and destination lists. From those it shows a month-day date
 * (predictDate is in seconds, so it is multiplied by 1000 for milliseconds), a transport icon
 * chosen from the distance and both cities' weather icon codes, both weather icons, and each
 * city's high/low temperature in the current unit.
 */
package com.dradenix.mjtravel.offsite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.base.WeatherDrawable
import com.dradenix.mjtravel.R
import com.dradenix.mjtravel.common.OffSiteTravelAll
import com.dradenix.mpc.travel.vo.pb.TravelBag
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.viewcontrol.MJViewControl

class OffSitePart3Vehicle(context: Context) : MJViewControl<OffSiteTravelAll>(context) {

    override fun getResLayoutId(): Int {
        return R.layout.offsite_part3_vehicle
    }


    override fun onCreatedView(view: View) {
        // 初始化
        val vehicleRecyclerView = view.findViewById<View>(R.id.vehicleRecyclerView) as RecyclerView
        // The layout manager is set only here, once; onBindViewData only swaps the adapter, so
        // rebinding keeps this vertical orientation.
        vehicleRecyclerView.layoutManager = LinearLayoutManager(AppDelegate.getAppContext(), LinearLayoutManager.VERTICAL, false)

    }

    override fun onGenerateLayoutParams(mView: View?): ViewGroup.LayoutParams {
        // Full width and content height, with 10dp side margins and a 35dp gap below, each
        // converted to pixels for the current screen density.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = DeviceTool.dp2px(35f)
        params.leftMargin = DeviceTool.dp2px(10f)
        params.rightMargin = DeviceTool.dp2px(10f)
        return params
    }

    override fun onBindViewData(offsiteTravelAll: OffSiteTravelAll) {
        val context = getContext()
        // A new adapter is built on every bind, so the list always reflects the OffSiteTravelAll
        // passed in most recently.
        val adapter = OffSitePart3Adapter(context, offsiteTravelAll)
        val vehicleRecyclerView = view.findViewById<View>(R.id.vehicleRecyclerView) as RecyclerView
        vehicleRecyclerView.adapter = adapter
        // 出发地
        view.findViewById<TextView>(R.id.localCity).text = offsiteTravelAll.localCityName

        // 目的地
        view.findViewById<TextView>(R.id.destinationCity).text = offsiteTravelAll.toCityName
    }


    class OffSitePart3Adapter(private val context: Context, private val offsiteTravelAll: OffSiteTravelAll) :
        RecyclerView.Adapter<OffSitePart3Adapter.OffsitePart3Holder>() {

        override fun getItemCount(): Int {
            // The row count comes from localOrBuilderList, while bindData indexes localList and
            // destList at the same position, so both lists must hold at least this many entries.
            return offsiteTravelAll.crossIndex.localOrBuilderList.size
        }

        override fun onBindViewHolder(holder: OffsitePart3Holder, position: Int) {
            holder.bindData(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OffsitePart3Holder {
            val view = LayoutInflater.from(context).inflate(R.layout.offsite_part3_vehicle_item, parent, false)
            return OffsitePart3Holder(view)
        }

        inner class OffsitePart3Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Captured when the holder is built, before any binding, so a recycled row can be
             * returned to the layout's original background and vehicle icon.
             */
            private val defaultBackground = itemView.background
            private val defaultVehicleIcon = itemView.findViewById<ImageView>(R.id.tvVehicleIcon).drawable
            fun bindData(position: Int) {
                val localList = offsiteTravelAll.crossIndex.localList
                val destList = offsiteTravelAll.crossIndex.destList
                // Only positions 1 and 3 are given a white background here; other rows keep the
                // layout's background.
                if (position == 1 || position == 3) {
                    itemView.setBackgroundResource(R.color.white)
                } else {
                    itemView.background = defaultBackground
                }

                // 只获取月份和日期: 月-日
                itemView.findViewById<TextView>(R.id.tvVehicleItemDate1).text = DateFormatTool.format(localList[position].predictDate * 1000L, "MM月dd日")

                // 交通方式
                if (offsiteTravelAll.crossIndex.distance >= 2000) {
                    // A distance of 2000 or more always shows the plane; below 1000 neither branch
                    // runs, so the icon is not touched.
                    itemView.findViewById<ImageView>(R.id.tvVehicleIcon).setImageResource(R.drawable.icon_vehicle_item_plane)
                } else if (offsiteTravelAll.crossIndex.distance >= 1000) {
                    // Between 1000 and 1999 the plane shows only when both cities' icon codes are
                    // in 0..2; otherwise the layout's icon is shown.
                    if (isWithinIconRange(localList[position].icon, destList[position].icon)) {
                        // For example, distance 1500 with icon codes 1 and 2 shows the plane,
                        // while codes 1 and 7 restore the default icon.
                        itemView.findViewById<ImageView>(R.id.tvVehicleIcon).setImageResource(R.drawable.icon_vehicle_item_plane)
                    } else {
                        itemView.findViewById<ImageView>(R.id.tvVehicleIcon).setImageDrawable(defaultVehicleIcon)
                    }
                }

                // 出发地天气
                itemView.findViewById<ImageView>(R.id.tvStartCityIcon).setImageResource(WeatherDrawable.getWeatherIconResourceId(localList[position].icon, true))


                // 目的地天气
                itemView.findViewById<ImageView>(R.id.tvEndCityIcon).setImageResource(WeatherDrawable.getWeatherIconResourceId(destList[position].icon, true))


                // 出发地温度
                itemView.findViewById<TextView>(R.id.tvStartCityTem).text = formatTemp(localList[position].hight) + "°" + "/" + formatTemp(localList[position].low) + "°"


                // 目的地温度
                itemView.findViewById<TextView>(R.id.tvEndCityTem).text = formatTemp(destList[position].hight) + "°" +
                        "/" + formatTemp(destList[position].low) + "°"

            }

            // 按当前温度单位格式化
            private fun formatTemp(temperature: Int): String {
                // Converts whole degrees to the user's current temperature unit; bindData then
                // adds the degree signs, so a high of 30 and a low of 20 become text like
                // "30°/20°" when the unit leaves values unchanged.
                return UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature.toDouble(), false)
            }

            // 在0-2的范围内
            private fun isWithinIconRange(icon: Int, destIcon: Int) = icon in 0..2 && destIcon in 0..2
        }
    }
}
