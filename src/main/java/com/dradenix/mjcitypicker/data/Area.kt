/*
 * A Parcelable ICity leaf holding one area's id, loc and pId with its name.
 */
package com.dradenix.mjcitypicker.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Area(val id: Int, val loc: String, override val name: String, val pId: Int) :
        Parcelable, ICity
