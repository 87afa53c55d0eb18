package com.dradenix.mj40dayforecast.data

import com.dradenix.mpc.forecastday.vo.pb.MojiForecastDay

/**
 * The 40-day forecast as the pages show it: the server's answer, its last 40 days, the range of
 * their high temperatures and the summary texts built from it.
 */
class ForecastOptimize {
    @JvmField
    var forecastAll: MojiForecastDay.Forecast? = null

    @JvmField
    var forecastList = ArrayList<ForecastDay>()

    var highestTem = 0
    var lowestTem = 0
    var trendDesc: TrendDesc? = null
    var temVariationDesc: TemVariationDesc? = null
}
