package com.dradenix.sunglow.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjweather.dailydetail.utils.Utils
import com.dradenix.weatherprovider.data.ForecastDayList
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /** 1 (morning glow) before noon in the area's time zone, 2 (evening glow) from noon on. */
    @JvmStatic
    fun getSunglowCityRankType(areaInfo: AreaInfo): Int {
        return if (Calendar.getInstance(zoneOf(areaInfo)).get(Calendar.HOUR_OF_DAY) < 12) 1 else 2
    }

    /** The area's day the city rank is asked for, "yyyyMMdd" in the area's time zone. */
    @JvmStatic
    fun getSunglowCityRankTime(areaInfo: AreaInfo): String {
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        format.timeZone = zoneOf(areaInfo)
        return format.format(Date())
    }

    /** Latitude and longitude of the area from its weather, or 0, 0 when it has none. */
    @JvmStatic
    fun getCityLocation(areaInfo: AreaInfo): DoubleArray {
        val detail = WeatherProvider.getInstance().getWeather(areaInfo)?.mDetail ?: return doubleArrayOf(0.0, 0.0)
        return doubleArrayOf(detail.lat, detail.lon)
    }

    /** The glow forecast now: 2 (evening) between sunrise and sunset (each +30 min) of today, else 1 (morning). */
    @JvmStatic
    fun getSunglowShowType(areaInfo: AreaInfo): Int {
        val today = todayForecast(areaInfo) ?: return getSunglowCityRankType(areaInfo)
        return Utils.getSunglowShowType(today)
    }

    /** The share title of the forecast now ("今日晚霞预报") and the line about the city. */
    @JvmStatic
    fun getSunglowShowTime(cityName: String?, areaInfo: AreaInfo): Array<String> {
        val today = todayForecast(areaInfo)
        val title = if (today != null) Utils.getSunglowShowTitle(today)
        else if (getSunglowCityRankType(areaInfo) == 1) "今日朝霞预报" else "今日晚霞预报"
        return arrayOf(title, (cityName ?: "") + "朝霞晚霞预报")
    }

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /** Opens the system's notification settings of this app. */
    @JvmStatic
    fun gotoNotificationSet(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun zoneOf(areaInfo: AreaInfo): TimeZone =
        WeatherProvider.getInstance().getWeather(areaInfo)?.mDetail?.getTimeZone() ?: TimeZone.getDefault()

    private fun todayForecast(areaInfo: AreaInfo): ForecastDayList.ForecastDay? {
        val weather = WeatherProvider.getInstance().getWeather(areaInfo) ?: return null
        val days = weather.mDetail?.mForecastDayList?.mForecastDay ?: return null
        val index = WeatherProvider.getInstance().getTodayIndex(weather)
        val today = days.getOrNull(index) ?: return null
        return if (today.mSunRise > 0 && today.mSunSet > 0) today else null
    }
}
