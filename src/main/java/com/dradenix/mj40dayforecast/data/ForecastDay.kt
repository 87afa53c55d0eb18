package com.dradenix.mj40dayforecast.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 每天的预报信息
 */
@Parcelize
data class ForecastDay(val iconDay: Int = -1,
                       val iconNight: Int = -1,
                       val conditionDay: String? = null,
                       val conditionNight: String? = null,
                       val temperatureHigh: Int = 0,
                       val temperatureLow: Int =0,
                       val windLevelDay: String? = null,
                       val windLevelNight: String? = null,
                       val windDirDay: String? = null,
                       val windDirNight: String? = null,
                       val sunRise: Long = 0,
                       val sunSet: Long = 0,
                       val predictDate: Long = 0,
                       val windSpeedDay: Int = 0,
                       val windSpeedNight: Int = 0,
                       val aqiDescription: String? = null,
                       val aqiLevel: Int = 0,
                       val aqiValue: Int = 0,
                       val lunarDate: String? = null,
                       val weatherType: Int = 0) : Parcelable
