package com.dradenix.mjlunarphase.phase

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.mjlunarphase.moondatepicker.DatePickerData
import com.planit.ephemeris.SolarUtils
import java.util.Calendar

/** Works out the moon for the instant and city the date picker points at. */
class LunarPhaseViewModel : ViewModel() {

    @JvmField
    val mPhaseData = MutableLiveData<PhaseData>()

    /** Whether the last pick gave phase data; false when the city has no place or time zone. */
    @JvmField
    val mPhaseSucceed = MutableLiveData<Boolean>()

    fun loadPhase(pick: DatePickerData) {
        val city = pick.mSimpleCityInfo
        val latLng = city?.latLng
        val timeZone = city?.timeZone
        if (latLng == null || timeZone == null || city.noData) {
            mPhaseSucceed.value = false
            return
        }
        val time = Calendar.getInstance(timeZone)
        time.timeInMillis = pick.mSelectedTime
        val dayStart = time.clone() as Calendar
        dayStart.set(Calendar.HOUR_OF_DAY, 0)
        dayStart.set(Calendar.MINUTE, 0)
        dayStart.set(Calendar.SECOND, 0)
        dayStart.set(Calendar.MILLISECOND, 0)
        val riseAndSet = SolarUtils.getMoonRiseAndSet(dayStart, latLng)?.let { Pair(it[0], it[1]) }
        mPhaseData.value = PhaseUtils.createPhaseData(
            pick,
            SolarUtils.getSolarData(time, latLng),
            riseAndSet,
            SolarUtils.getNextPhaseTime(time, 0.0),
            SolarUtils.getNextPhaseTime(time, 180.0)
        )
        mPhaseSucceed.value = true
    }
}
