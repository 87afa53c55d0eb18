package com.dradenix.mjlunarphase.calender

import androidx.lifecycle.ViewModel
import java.util.Calendar
import java.util.TimeZone

class CalenderViewModel : ViewModel() {

    /** The month page of an instant in timeZone: January of FIRST_YEAR is page 0. */
    fun getMonthIndex(timeZone: TimeZone, timeMillis: Long): Int {
        val calendar = Calendar.getInstance(timeZone)
        calendar.timeInMillis = timeMillis
        return (calendar[Calendar.YEAR] - MonthAdapter.FIRST_YEAR) * 12 + calendar[Calendar.MONTH]
    }
}
