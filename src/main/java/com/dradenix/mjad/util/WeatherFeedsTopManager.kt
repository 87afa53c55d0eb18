package com.dradenix.mjad.util

import com.dradenix.common.area.AreaInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers, per city, whether the weather page's feeds are scrolled to the top (the feed tab
 * covers the page), so the ads and cards of that city know while the app runs.
 */
object WeatherFeedsTopManager {
    private val feedsTop = ConcurrentHashMap<Int, Boolean>()

    fun updateFeedsTopStatus(areaInfo: AreaInfo?, isTop: Boolean) {
        if (areaInfo == null) {
            return
        }
        feedsTop[areaInfo.cityId] = isTop
    }

    fun isFeedsTop(cityId: Int): Boolean = feedsTop[cityId] ?: false
}
