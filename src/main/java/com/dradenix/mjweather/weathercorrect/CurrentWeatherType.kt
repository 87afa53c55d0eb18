/*
 * Holds the selected tab for the whole process, starting at WEATHER_TAB. Each check compares
 * against it and returns false while it is null, so any writer changes what all callers see.
 */
package com.dradenix.mjweather.weathercorrect

import com.dradenix.mjweather.TAB_TYPE

object CurrentWeatherType {
    fun checkIsTabMe(): Boolean {
        return (currentTabType != null && currentTabType == TAB_TYPE.ME_TAB)
    }
    var currentTabType: TAB_TYPE? = TAB_TYPE.WEATHER_TAB
    fun checkIsTabWeather(): Boolean {
        return (currentTabType != null && currentTabType == TAB_TYPE.WEATHER_TAB)
    }
    fun checkIsTabLive(): Boolean {
        return (currentTabType != null && currentTabType == TAB_TYPE.LIVE_TAB)
    }
}
