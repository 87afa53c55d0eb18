/*
 * Parcelable index item with a mutable checked flag, ordered by ascending id.
 */
package com.dradenix.mjtravel.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
// 指数类
data class LocalTravelIndex(
    val id: Int = -1,
    val levelDes: String = "",
    val desc: String = "",
    val icon: String = "",
    var isChecked: Boolean = false
) : Parcelable, Comparable<LocalTravelIndex> {
    override fun compareTo(other: LocalTravelIndex): Int {
        // Subtracting ids means 3 versus 5 gives -2, so 3 sorts first.
        return id - other.id
    }
}
