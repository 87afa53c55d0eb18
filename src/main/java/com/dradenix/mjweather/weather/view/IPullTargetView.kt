package com.dradenix.mjweather.weather.view

import com.dradenix.weatherprovider.event.CITY_STATE

/**
 * Contract for a view that follows a pull drag and refresh states.
 */
interface IPullTargetView {
    fun isPulling(): Boolean
    fun onFinish()
    fun endDrag()
    fun executeRefresh()
    fun updateStatus(state: CITY_STATE, activityRefreshTitleText: String)
    fun pullDy(dy: Int)
}
