package com.dradenix.mjweather.share

import java.io.Serializable

/**
 * What the city tips share shows: the distance travelled, the last city and the current city, each
 * with its weather icon and temperature text.
 */
class ShareTipBean : Serializable {
    var distance: Int = 0
    var mLastCityName: String = ""
    var mLastWeatherIcon: Int = 0
    var mLastWeatherTemp: String = ""
    var mCurCityName: String = ""
    var mCurWeatherIcon: Int = 0
    var mCurWeatherTemp: String = ""
}
