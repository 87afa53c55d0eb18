package com.dradenix.sunglow.utils

import com.dradenix.common.area.AreaInfo
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.util.Calendar
import java.util.TimeZone

object DateUtils {

    /** 1 (morning glow) before noon in the area's time zone, 2 (evening glow) from noon on. */
    @JvmStatic
    fun getSunglowCityRankType(areaInfo: AreaInfo): Int {
        val zone = WeatherProvider.getInstance().getWeather(areaInfo)?.mDetail?.getTimeZone() ?: TimeZone.getDefault()
        return if (Calendar.getInstance(zone).get(Calendar.HOUR_OF_DAY) < 12) 1 else 2
    }
}
