/*
 * Builds strings for sharing and showing the 40-day forecast: fixed file paths for rendered share
 * images in the share directory, share text and a title built from TemVariationDesc and TrendDesc,
 * a day/night weather label, and bit tests on a weather type. The text comes from string resources
 * read through DeviceTool, or from fixed literals joined to the description fields.
 */
package com.dradenix.mj40dayforecast.util

import androidx.core.util.ObjectsCompat
import com.dradenix.mj40dayforecast.R
import com.dradenix.mj40dayforecast.data.TemVariationDesc
import com.dradenix.mj40dayforecast.data.TrendDesc
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FilePathUtil

object Days40Utils {
    const val SHARE_DOWNLOAD_URL = "https://download.example/app/download.html"

    /*绘制图片存储的地址*/
    fun generateShareImagePath(): String {
        // Each path helper returns a fixed file name in the same directory, so repeated calls
        // yield the same path.
        return "${FilePathUtil.getDirShare()}/picture_40days_forecast.png"
    }

    fun generateWechatImagePath(): String {
        return "${FilePathUtil.getDirShare()}/picture_40days_wechat_forecast.png"
    }

    fun generateWeiBoImagePath(): String {
        return "${FilePathUtil.getDirShare()}/picture_40days_weibo_forecast.png"
    }

    fun getShareContent(mCurrentCityName: String, temVariationDesc: TemVariationDesc, trendDesc: TrendDesc): String {
        var sContent = DeviceTool.getStringById(R.string.days40_main_share_content, mCurrentCityName)
        // The first non-empty field, checked in the order detail3, detail2, detail1, picks the
        // branch. detail3 appends all three, with detail2 included even if empty, and detail2
        // appends the first two. detail1 alone replaces the resource text with a hashtag prefix.
        // With all three empty, the resource text is kept unchanged.
        if (temVariationDesc.detail3.isNotEmpty()) {
            sContent += (" ${temVariationDesc.detail1}，${temVariationDesc.detail2}" + " ${temVariationDesc.detail3}")
        } else if (temVariationDesc.detail2.isNotEmpty()) {
            sContent += (" ${temVariationDesc.detail1}，${temVariationDesc.detail2}")
        } else if (temVariationDesc.detail1.isNotEmpty()) {
            sContent = "#心情天气#$mCurrentCityName: ${temVariationDesc.detail1}"
        }

        // The trend part is always appended; an empty desc drops only desc and its comma, so desc
        // "" with details "X" adds "； 降水趋势：X".
        if (trendDesc.desc.isNotEmpty()) {
            sContent += "；" + " 降水趋势：${trendDesc.desc}，${trendDesc.details}"
        } else {
            sContent += "；" + " 降水趋势：${trendDesc.details}"
        }

        return sContent
    }

    fun getShareTitle(mCurrentCityName: String, temVariationDesc: TemVariationDesc, trendDesc: TrendDesc): String {
        // Both resources receive the same three arguments; the literal "未来40天" inside detail1
        // selects the alternate title.
        return if (temVariationDesc.detail1.contains("未来40天")) {
            DeviceTool.getStringById(R.string.days40_main_share_title1, mCurrentCityName, temVariationDesc.detail1, trendDesc.desc)
        } else {
            DeviceTool.getStringById(R.string.days40_main_share_title, mCurrentCityName, temVariationDesc.detail1, trendDesc.desc)
        }
    }

    fun getWeatherDesc(dayDesc: String?, nightDesc: String?): String {
        // A blank or null value, or the text "null" in any case, on either side gives the
        // empty-condition string. Equal sides return one side, so ("A","A") gives "A"; differing
        // sides are formatted together, day first.
        return if (dayDesc.isNullOrBlank() || nightDesc.isNullOrBlank() || "null".equals(dayDesc, true) || "null".equals(nightDesc, true)) {
            DeviceTool.getStringById(R.string.weather_condition_empty)
        } else {
            if (ObjectsCompat.equals(dayDesc, nightDesc)) {
                dayDesc
            } else {
                DeviceTool.getStringById(R.string.days40_weather_desc_day_night, dayDesc, nightDesc)
            }
        }
    }

    // weatherType is a bit set: 1 extreme weather, 2 rain, 4 snow
    fun isSnow(weatherType: Int) = weatherType and 4 == 4

    /**
     * Kotlin's infix and binds tighter than ==, so each test reads (weatherType and bit) == bit;
     * type 6 counts as rain and snow but not extreme.
     */
    fun isRain(weatherType: Int) = weatherType and 2 == 2

    fun isExtremeWeather(weatherType: Int) = weatherType and 1 == 1

}
