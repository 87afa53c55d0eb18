package com.garvenia.area

import android.Manifest

/**
 * The location permissions the city screens ask for.
 */
object LocPermCons {
    @JvmField
    val LOCATION_GROUP = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
}
