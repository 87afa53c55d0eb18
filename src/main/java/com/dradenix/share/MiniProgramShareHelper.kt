/*
 * Holds the image addresses used for mini-program shares, plus two static helpers. One picks the
 * city name to show for an area. The other formats a timestamp as a date string in a given time
 * zone, using a localized pattern read from app resources.
 */
package com.dradenix.share

import com.dradenix.api.APIManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.iapi.uihelper.IUIHelper
import com.dradenix.tool.AppDelegate

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object MiniProgramShareHelper {

    const val ALERT_URL = "https://share.example/app_share/20190320_alert.png"//预警
    const val DAYLY_URL = "https://share.example/app_share/20190320_daily_weather.png"
    const val SHORT_URL = "https://share.example/app_share/20191226_two_hours.png"//2小时
    const val AQI_URL = "https://share.example/app_share/20190320_aqi.png"//空气质量
    const val DAYS40_URL = "https://share.example/app_share/20190902_days40.png"//40天

    @JvmStatic
    fun getMiniProgramShareCityName(areaInfo: AreaInfo): String? {
        val day: String?
        if (areaInfo.isLocation) {
            // For a located area, the name comes from the registered UI helper service, and the
            // result is null if no such service is registered. Other areas use their stored city
            // name.
            day = APIManager.get(IUIHelper::class.java)?.formatLocationAddressUseWeatherData()
        } else {
            day = areaInfo.cityName
        }
        return day
    }

    @JvmStatic
    fun getDate(predictDate: Long, timeZone: TimeZone): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = predictDate
        calendar.timeZone = timeZone
        // The pattern is read from resources and applied with the device's default locale, so the
        // output changes with the language setting.
        val formatter =
            SimpleDateFormat(AppDelegate.getAppContext().getString(R.string.mini_program_share_date), Locale.getDefault())
        // the formatter uses its own zone, not the calendar's
        formatter.timeZone = timeZone
        return formatter.format(calendar.time)
    }
}
