/*
 * Builds display data for a city's current conditions: coordinates, time zone and a list of index
 * rows. Coordinates come from the saved location history for the located city, or from cached
 * weather detail otherwise. If neither exists, they fall back to (0,0). weather2list checks each
 * index before adding it, so rows keep the order visibility, UV, pressure, AQI, and missing ones
 * are skipped.
 */
package com.dradenix.condition.model

import android.content.Context
import com.dradenix.common.area.AreaInfo
import com.dradenix.condition.R
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.preferences.units.UNIT_PRESSURE
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.util.ArrayList
import java.util.TimeZone

class WeatherInfoModel {
    /**
     * 获取城市经纬度
     */
    fun getCityLatLng(areaInfo: AreaInfo, context: Context): LatLng {
        // The located city reads the last saved MOJI_V3_LOCATION position; any other city reads
        // its cached weather detail instead.
        if (areaInfo.isLocation) {//定位天气
            val location = HistoryLocationHelper.getHistoryLocation(
                context,
                MJLocationSource.MOJI_V3_LOCATION
            )
            if (location != null) {
                return LatLng(location.latitude, location.longitude)
            }
        } else {//非定位天气
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            if (weather?.mDetail != null) {
                return LatLng(weather.mDetail!!.lat, weather.mDetail!!.lon)
            }
        }
        // Reached when no saved location or weather detail exists; callers cannot tell this apart
        // from a real point at (0,0).
        return LatLng(0.0, 0.0)
    }

    data class LatLng(val lat: Double, val lng: Double)

    /**
     * 获取城市时区
     */
    fun getCityTimeZone(weather: Weather): TimeZone {
        /**
         * Falls back to the device's default zone when the weather has no detail.
         */
        var mTimeZone: TimeZone = TimeZone.getDefault()
        if (weather.mDetail != null) {
            mTimeZone = weather.mDetail!!.timeZone
        }
        return mTimeZone
    }

    /**
     * 返回实况的指数列表：能见度、紫外线、气压、空气质量
     */
    fun weather2list(context: Context, weather: Weather, info: AreaInfo): ArrayList<ConditionWeatherData> {
        val list = ArrayList<ConditionWeatherData>()
        //能见度
        val condition = weather.mDetail.mCondition
        val visibilityValue = condition.mVis
        // A negative visibility means no data, so no row is added.
        if (visibilityValue >= 0) {
            val visibility: String
            // Below 1000 the raw metres are shown; otherwise kilometres, e.g. 2500 becomes 2.5
            // through the float division.
            if (visibilityValue < 1000) {
                visibility = context.getString(
                    R.string.wc_str_visibility_unit_m,
                    visibilityValue
                )
            } else {
                visibility = context.getString(R.string.wc_str_visibility_unit_km, visibilityValue / 1000f)
            }
            list.add(ConditionWeatherData(ConditionWeatherData.TYPE_VISIBILITY,context.getString(R.string.wc_str_visibility), visibility))
        }
        //紫外线
        if (weather.mDetail.mCondition.mUvi != null) {
            // Only a non-null, non-empty UV string adds a row, and it is shown as received.
            if (weather.mDetail.mCondition.mUvi.isNotEmpty()) {
                list.add(ConditionWeatherData(ConditionWeatherData.TYPE_UV,context.getString(R.string.wc_str_ziwaixian), weather.mDetail.mCondition.mUvi))
            }
        }

        //气压
        if (weather.mDetail.mCondition.mPressure > 0) {
            // Only a positive pressure adds a row; UNIT_PRESSURE formats it as text in the current
            // pressure unit.
            val value = UNIT_PRESSURE.getValueStringByCurrentUnitPressure(
                weather.mDetail.mCondition.mPressure.toDouble(),
                true
            )
            list.add(ConditionWeatherData(ConditionWeatherData.TYPE_PRESSURE,context.getString(R.string.wc_str_pressure), value))
        }
        //空气质量
        if (!weather.mDetail.mAqi.isEmpty() && weather.mDetail.mAqi.mDescription != null
            && weather.mDetail.mAqi.mDescription.isNotEmpty()
        ) {
            // Added only when the AQI data is non-empty and has a non-empty description, which
            // becomes the row's value.
            list.add(ConditionWeatherData(ConditionWeatherData.TYPE_AQI,context.getString(R.string.wc_str_aqi), weather.mDetail.mAqi.mDescription))
        }
        return list
    }
}
