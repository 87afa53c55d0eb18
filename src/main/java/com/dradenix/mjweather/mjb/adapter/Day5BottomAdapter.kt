/*
 * Fills the lower row of a five-day forecast strip with each day's daytime wind direction, wind
 * force and low temperature. Callers replace the whole list through setForecastDays, which redraws
 * every row. Each row is sized when created to one fifth of the screen width after the x40
 * dimension is taken off. The wind force text comes from the speed unit settings, given the day's
 * wind level and speed.
 */
package com.dradenix.mjweather.mjb.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.preferences.units.UNIT_SPEED
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay
import moji.com.mjweather.R

class Day5BottomAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(context)

    val m5DaysList = mutableListOf<ForecastDay>()

    /**
     * Set to the RecyclerView this adapter was last attached to.
     */
    var mRecyclerView: RecyclerView? = null

    //保存item宽度 避免重复计算
    val itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen.x40).toFloat()) / 5


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_day_5_bottom, parent, false)
        val layoutParams = view.layoutParams
        // Fixes each row to one fifth of the screen width minus the x40 dimension, so five days
        // fill the strip; e.g. a 1080 px screen and a 40 px dimension give (1080 - 40) / 5 = 208
        // px per row.
        layoutParams.width = itemWidth.toInt()
        view.layoutParams = layoutParams
        return Day5BottomViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Day5BottomViewHolder).bindData(m5DaysList[position])
    }

    override fun getItemCount(): Int {
        return m5DaysList.size
    }

    /**
     * Replaces every day at once; rows are not updated one by one, so all visible rows are
     * rebound.
     */
    fun setForecastDays(forecastDayList: List<ForecastDay>) {
        m5DaysList.clear()
        m5DaysList.addAll(forecastDayList)
        notifyDataSetChanged()
    }


    inner class Day5BottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(forecastDay: ForecastDay) {
            //  风向
            val mDay5DayWindDir = itemView.findViewById<TextView>(R.id.m5DayWindDir)
            //  风力
            val m5DayWindLevel = itemView.findViewById<TextView>(R.id.m5DayWindLevel)
            // 夜间温度
            val m5DayNightTemp = itemView.findViewById<TextView>(R.id.m5DayNightTemp)

            mDay5DayWindDir.text = forecastDay.mWindDirDay
            m5DayNightTemp.text = "${forecastDay.mTemperatureLow}°"
            // The speed unit helper receives the daytime wind level as text together with the raw
            // daytime speed and returns the displayed description.
            m5DayWindLevel.text = UNIT_SPEED.getWindDescription(forecastDay.mWindLevelDay.toString(), forecastDay.mWindSpeedDay)
        }
    }

}
