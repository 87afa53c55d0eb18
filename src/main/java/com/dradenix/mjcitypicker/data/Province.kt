/*
 * A top-level Parcelable ICity whose cities each hold their own areas.
 */
package com.dradenix.mjcitypicker.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Province(
    val id: Int,
    override val name: String,
    val cities: ArrayList<City>
) : Parcelable, ICity
