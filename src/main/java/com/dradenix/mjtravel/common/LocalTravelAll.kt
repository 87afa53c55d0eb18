package com.dradenix.mjtravel.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable bundle of trip ways, trip indices and weather plus status fields, with every property
 * defaulted so an empty instance can be built.
 */
@Parcelize
data class LocalTravelAll(
    val tripWayList: ArrayList<LocalTravelWay> = ArrayList<LocalTravelWay>(),
    val tripIndexList: ArrayList<LocalTravelIndex> = ArrayList<LocalTravelIndex>(),
    val weather: LocalWeatherInfo = LocalWeatherInfo(),
    val code: Int = 0,
    val message: String = "",
    val show: Int = 0
): Parcelable
