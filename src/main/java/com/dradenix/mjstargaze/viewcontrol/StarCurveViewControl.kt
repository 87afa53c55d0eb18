/*
 * Lists the hours of a StarGazeMainBean as text rows, one per entry, each built from the
 * star_hour_row text with the hour's time, index and level. The whole view is hidden when there
 * are no hours.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradenix.http.stargaze.StarGazeMainBean
import com.dradenix.mjstargaze.R
import com.dradenix.viewcontrol.MJViewControl
import java.text.SimpleDateFormat
import java.util.Locale

/** The night's star gazing index, one row an hour. */
class StarCurveViewControl(context: Context) : MJViewControl<StarGazeMainBean>(context) {

    private lateinit var hoursView: LinearLayout
    /**
     * Times appear in 24-hour form in the device's default locale and time zone.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun getResLayoutId(): Int = R.layout.view_star_curve

    override fun onCreatedView(view: View) {
        hoursView = view.findViewById(R.id.llStarHours)
    }

    override fun onBindViewData(data: StarGazeMainBean) {
        // Clearing first stops rows from an earlier bind piling up, and leaves the list empty when
        // the view is then hidden.
        hoursView.removeAllViews()
        val hours = data.hours
        if (hours.isNullOrEmpty()) {
            hideView()
            return
        }
        showView()
        for (hour in hours) {
            val row = TextView(context)
            // A missing level shows as an empty string.
            row.text = context.getString(R.string.star_hour_row, timeFormat.format(hour.time), hour.index, hour.level ?: "")
            hoursView.addView(row)
        }
    }
}
