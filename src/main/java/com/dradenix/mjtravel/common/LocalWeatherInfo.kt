/*
 * Parcelable weather record pairing day and night icons and descriptions with low and high values;
 * numeric fields default to -1.
 */
package com.dradenix.mjtravel.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
// 天气信息类
data class LocalWeatherInfo(
    val icon: Int = -1,
    val iconNight: Int = -1,
    val low: Int = -1,
    val hight: Int = -1,
    val des: String = "",
    val desNight: String = "",
    val nowcast: String = ""
) : Parcelable
