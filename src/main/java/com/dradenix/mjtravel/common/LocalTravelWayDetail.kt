package com.dradenix.mjtravel.common

/** One row of a travel way's score table: a factor, its acceptable range and its best range. */
data class LocalTravelWayDetail(
    val element: String = "",
    val good: String = "",
    val great: String = ""
)
