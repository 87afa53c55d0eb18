package com.dradenix.toolmatrix.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Solar terms worked out on the device, for when the server has none: the 21st-century term-date
 * formula day = floor(y * 0.2422 + C) - floor(y / 4) (for the January and February terms the leap
 * count is floor((y - 1) / 4)), y being the year's last two digits.
 */
object Lunar {

    class SolarTermInfo(val name: String, val day: String, val isNow: Boolean)

    private val NAMES = arrayOf(
        "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑",
        "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒"
    )
    private val MONTHS = intArrayOf(2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 1, 1)
    private val C = doubleArrayOf(
        3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37, 7.108, 22.83,
        7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94, 5.4055, 20.12
    )

    /** Day of month of term index i (in NAMES order) falling in calendar year year. */
    private fun termDay(year: Int, i: Int): Int {
        val y = year % 100
        val leaps = if (MONTHS[i] <= 2) (y - 1) / 4 else y / 4
        return Math.floor(y * 0.2422 + C[i]).toInt() - leaps
    }

    private fun termCalendar(cycleYear: Int, i: Int): Calendar {
        val year = if (i >= 22) cycleYear + 1 else cycleYear
        return Calendar.getInstance().apply {
            clear()
            set(year, MONTHS[i] - 1, termDay(year, i))
        }
    }

    /**
     * The 24 terms from the Beginning of Spring in force on date (yyyy-MM-dd) to the Great Cold
     * after it, each dated yyyy-MM-dd; the latest term on or before date is marked as now.
     */
    fun solarTerms(date: String): List<SolarTermInfo> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val today = Calendar.getInstance().apply { time = format.parse(date)!! }
        var cycleYear = today.get(Calendar.YEAR)
        if (today.before(termCalendar(cycleYear, 0))) {
            cycleYear--
        }
        val dates = (0 until 24).map { termCalendar(cycleYear, it) }
        val now = dates.indexOfLast { !it.after(today) }
        return dates.mapIndexed { i, c -> SolarTermInfo(NAMES[i], format.format(c.time), i == now) }
    }
}
