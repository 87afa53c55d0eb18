/*
 * Fills one history row with the record time and the snow depth. The time is formatted with a
 * pattern taken from string resources. The depth is shown as SnowCurveView.fmt output followed by
 * "cm", or as an error text when it is negative.
 */
package com.dradenix.snow.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.snow.R
import com.dradenix.snow.view.SnowCurveView
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool

class SnowMoreHolder(val view: View) : RecyclerView.ViewHolder(view) {
    fun update(bean: SnowRecordInfo.HistoriesBean) {
        val mDateView = view.findViewById<TextView>(R.id.mDateView)
        mDateView.text = DateFormatTool.format(bean.pb_time, DeviceTool.getStringById(R.string.snow_more_date))
        val deep = bean.snow_depth
        val mDeepView = view.findViewById<TextView>(R.id.mDeepView)
        val snowDepth: String = when {
            // Zero still counts as a valid depth here; only values below zero get the error text.
            deep < 0 -> {
                DeviceTool.getStringById(R.string.snow_more_error)
            }
            else -> {
                String.format("%scm", SnowCurveView.fmt(deep))
            }
        }
        mDeepView.text = snowDepth
    }
}
