/*
 * Parcelable temperature-variation record: a type plus three detail strings, all defaulting to
 * empty.
 */
package com.dradenix.mj40dayforecast.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TemVariationDesc(val type: String = "", val detail1: String = "",
                            val detail2: String = "", val detail3: String = "") : Parcelable
