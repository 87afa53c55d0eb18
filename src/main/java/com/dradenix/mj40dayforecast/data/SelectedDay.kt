package com.dradenix.mj40dayforecast.data

/** The day picked in the 40-day calendar. */
data class SelectedDay(val forecastDay: ForecastDay)
