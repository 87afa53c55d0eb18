package com.dradenix.mjlunarphase.phase

import com.planit.ephemeris.MoonPhase
import java.util.Calendar
import java.util.TimeZone

/** What the phase page shows for one city and instant, as PhaseUtils.createPhaseData builds it. */
data class PhaseData(
    val elevation: Double,
    val azimuth: Double,
    val phaseAngle: Double,
    val distance: Double,
    val rotation: Double,
    val percentage: Double,
    val scale: Double,
    val moonPhase: MoonPhase,
    val moonriseAndSet: Pair<Long, Long>?,
    val nextNew: Calendar?,
    val nextFull: Calendar?,
    val cityName: String?,
    val currentTimeMills: Long,
    val timeZone: TimeZone,
    val isCurrentDateTime: Boolean,
    val moonPhaseText: String,
    val phasePercentage: String,
    val moonDistance: String,
    val moonFutureFull: String,
    val moonFutureNew: String,
    val moonAzimuth: String,
    val moonRiseText: String,
    val moonSetText: String,
    val moonRiseOffset: String,
    val moonSetOffset: String
)
