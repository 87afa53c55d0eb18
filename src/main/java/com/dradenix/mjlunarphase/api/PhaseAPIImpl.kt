package com.dradenix.mjlunarphase.api

import com.dradenix.iapi.phase.IPhaseAPI
import com.dradenix.mjlunarphase.phase.PhaseUtils
import com.planit.ephemeris.LatLng
import com.planit.ephemeris.MoonPhase
import com.planit.ephemeris.SolarUtils
import java.util.Calendar

/** The moon worked out by the ephemeris for the other modules' cards. */
class PhaseAPIImpl : IPhaseAPI {

    override fun getPhaseString(latitude: Double, longitude: Double, calendar: Calendar): String {
        val angle = SolarUtils.getSolarData(calendar, LatLng(latitude, longitude)).phase_angle
        return PhaseUtils.getPhaseText(MoonPhase.getMoonPhase(SolarUtils.getMoonPercentage(angle), angle))
    }

    override fun getPhaseAngle(latitude: Double, longitude: Double, calendar: Calendar): Double? {
        return SolarUtils.getSolarData(calendar, LatLng(latitude, longitude)).phase_angle
    }

    /** The first moonrise on the calendar's day in its zone and the moonset after it. */
    override fun getMoonRiseAndSet(latitude: Double, longitude: Double, calendar: Calendar): Pair<Long, Long>? {
        val day = calendar.clone() as Calendar
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        return SolarUtils.getMoonRiseAndSet(day, LatLng(latitude, longitude))?.let { Pair(it[0], it[1]) }
    }
}
