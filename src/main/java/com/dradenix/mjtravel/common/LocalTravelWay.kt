/*
 * Parcelable travel mode record with a mutable checked flag; only the id sets sort order, and
 * level plays no part.
 */
package com.dradenix.mjtravel.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
// 出行方式类
data class LocalTravelWay(
    val id: Int = -1,
    val desc: String = "",
    val summary: String = "",
    val level: Int = -1,
    val icon: String = "",
    var isChecked: Boolean = false
) : Parcelable, Comparable<LocalTravelWay> {

    override fun compareTo(other: LocalTravelWay): Int {
        // Equal ids compare as 0 even when other fields differ.
        return id - other.id
    }
}
