/*
 * Carries a travel cross index plus local and destination city names and ids as one Parcelable
 * value.
 */
package com.dradenix.mjtravel.common

import android.os.Parcelable
import com.dradenix.mpc.travel.vo.pb.TravelBag
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OffSiteTravelAll(
        val crossIndex: TravelBag.Travel.CrossIndex,
        val localCityName: String,
        val localCityId: Int,

        val toCityName: String,
        val toCityId: Int
): Parcelable
