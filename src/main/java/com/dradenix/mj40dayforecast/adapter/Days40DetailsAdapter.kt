/*
 * Lists forecast days in a RecyclerView, one row per ForecastDay. onCreateViewHolder inflates
 * item_40days_details without attaching it, and onBindViewHolder passes the day at that position
 * to ForecastHolder.bind. bind writes the date, the high and low temperatures and a day/night
 * weather description into the row's views. The list is taken at construction and is not modified
 * here.
 */
package com.dradenix.mj40dayforecast.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.mj40dayforecast.R
import com.dradenix.mj40dayforecast.data.ForecastDay
import com.dradenix.mj40dayforecast.util.Days40Utils
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool

import kotlinx.android.synthetic.main.item_40days_details.view.*

class Days40DetailsAdapter(private val mList: List<ForecastDay>): RecyclerView.Adapter<Days40DetailsAdapter.ForecastHolder>() {

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ForecastHolder, position: Int) {
        holder.bind(mList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForecastHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_40days_details, parent, false)
        return ForecastHolder(view)
    }

    inner class ForecastHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(forecastDay: ForecastDay) {
            // The pattern puts month.day first and the weekday field in full-width parentheses.
            itemView.mDateView.text = DateFormatTool.format(forecastDay.predictDate, "MM.dd（E）")
            // High is passed before low to the string resource, and each is formatted in the
            // current temperature unit.
            itemView.mTempView.text = DeviceTool.getStringById(R.string.days40_calendar_details_temp,
                    formatTemperature(forecastDay.temperatureHigh),
                    formatTemperature(forecastDay.temperatureLow))
            itemView.mWeatherView.text = Days40Utils.getWeatherDesc(forecastDay.conditionDay, forecastDay.conditionNight)
        }
    }

    private fun formatTemperature(temp: Int): String {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temp.toDouble(), false)
    }
}
