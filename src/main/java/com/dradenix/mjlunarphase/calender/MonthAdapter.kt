/*
 * Builds each month page when it is asked for. It works out the Moon for every day with the
 * ephemeris and adds one text line per day. Each line's click listener sets the activity result to
 * that day's noon and closes the activity. Pages are plain views that act as their own keys, and
 * are removed again when the pager lets them go.
 */
package com.dradenix.mjlunarphase.calender

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.dradenix.mjlunarphase.phase.PhaseUtils
import com.planit.ephemeris.LatLng
import com.planit.ephemeris.MoonPhase
import com.planit.ephemeris.SolarUtils
import java.util.Calendar
import java.util.TimeZone

/**
 * One page a month from January of FIRST_YEAR for YEARS years: a line a day with the Moon's phase
 * and lit part at noon of that day in the city's zone. Tapping a day returns its noon as "time".
 */
class MonthAdapter(private val latLng: LatLng, private val context: Context, private val timeZone: TimeZone) :
    PagerAdapter() {

    companion object {
        const val FIRST_YEAR = 2000
        const val YEARS = 100
    }

    /**
     * 100 years × 12 = 1200 pages. Position 0 is January 2000, and 1199 is December 2099.
     */
    override fun getCount() = YEARS * 12

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        page.tag = position
        val day = Calendar.getInstance(timeZone)
        // clear() zeroes the seconds and milliseconds, so each day falls exactly at 12:00 in
        // timeZone.
        day.clear()
        // Position 26 gives year 2000 + 2 and month index 2, which is March 2002.
        day.set(FIRST_YEAR + position / 12, position % 12, 1, 12, 0)
        page.addView(TextView(context).apply { text = PhaseUtils.formatDateTime("yyyy-MM", day.timeInMillis, timeZone) })
        // The actual month length, for example 29 for February 2000.
        val days = day.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (d in 1..days) {
            // Changing only the day keeps the noon time for every line.
            day[Calendar.DAY_OF_MONTH] = d
            val data = SolarUtils.getSolarData(day, latLng)
            val percentage = SolarUtils.getMoonPercentage(data.phase_angle)
            val phase = MoonPhase.getMoonPhase(percentage, data.phase_angle)
            // Read inside the loop, so each line's click returns its own day and not the last one.
            val time = day.timeInMillis
            page.addView(TextView(context).apply {
                text = "$d ${PhaseUtils.getPhaseText(phase)} ${Math.round(percentage)}%"
                setOnClickListener {
                    // The context must be an Activity. Any other context makes this cast throw.
                    val activity = context as Activity
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("time", time))
                    activity.finish()
                }
            })
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
