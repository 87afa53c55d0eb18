/*
 * Maps numeric weather condition ids to one of four background palettes. Each constant holds a
 * left, right and shadow color, parsed from ARGB hex strings once when the enum constants are
 * created. Callers pass an id to getMatchColor and read the three int colors from the returned
 * constant.
 */
package com.dradenix.mjweather.weather.control

import android.graphics.Color

enum class ConditionBGColor(
    mLeftColor: String,
    mRightColor: String,
    mShadowColor: String) {
    //常量定义
    SUNNY("#FF58C8F5", "#FF1EB1F6", "#664A90E2"),
    RAIN("#FF5ABCF7", "#FF4F9BFF", "#664A90E2"),
    SNOW("#FFB0BED9", "#FF657EAD", "#666F8AB9"),
    THUNDER("#FF5D5F82", "#FF2E305C", "#664A4C5A");

    val leftColor = Color.parseColor(mLeftColor)
    val rightColor = Color.parseColor(mRightColor)
    val shadowColor = Color.parseColor(mShadowColor)

    companion object {
        @JvmStatic
        fun getMatchColor(weatherId: Int): ConditionBGColor {
            // Any id not listed falls to SUNNY, including negatives and gaps such as 11, 12 or 21
            // to 28.
            return when (weatherId) {
                0, 1 -> SUNNY
                2 -> SNOW
                3, 6, 7, 8, 9, 10 -> RAIN
                4, 5 -> THUNDER
                13, 14, 15, 16, 17, 18 -> SNOW
                19 -> RAIN
                20 -> THUNDER
                30, 31 -> SUNNY
                32, 34 -> SNOW
                33 -> RAIN
                36, 35, 29 -> THUNDER
                45, 46 -> THUNDER
                else //默认
                -> SUNNY
            }
        }
    }
}
