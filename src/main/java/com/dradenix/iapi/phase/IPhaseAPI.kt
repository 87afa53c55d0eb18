package com.dradenix.iapi.phase

import com.dradenix.api.IAPI
import java.util.Calendar

/** The moon at a place and time. */
interface IPhaseAPI : IAPI {
    fun getPhaseString(latitude: Double, longitude: Double, calendar: Calendar): String
    fun getPhaseAngle(latitude: Double, longitude: Double, calendar: Calendar): Double?
    /** Moonrise and moonset in milliseconds. */
    fun getMoonRiseAndSet(latitude: Double, longitude: Double, calendar: Calendar): Pair<Long, Long>?
}
