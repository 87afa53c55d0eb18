/*
 * Carries nullable weather and mood data plus a result code; only the mood entity is reassignable.
 */
package com.dradenix.mjweather.mjb

import com.dradenix.mjweather.mjb.http.HomeMoodResp
import com.dradenix.weatherprovider.data.Weather

data class MoodWeatherResult(
    //天气信息实体
    val weather: Weather?,
    //心情信息实体
    var homeMood: HomeMoodResp?,
    //错误码
    val resultCode: Int
)
