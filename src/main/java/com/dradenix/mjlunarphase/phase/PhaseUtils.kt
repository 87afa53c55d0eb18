/*
 * Builds the lunar-phase screen's display data from a selected date, a city time zone and
 * precomputed sun and moon values. createPhaseData derives the lit percentage and phase, clamps
 * the disk scale, formats moonrise and moonset in the city's zone with day offsets from the
 * selected day, and builds countdowns to the next new and full moon. The formatter and the two
 * labels are created lazily once and then shared by every call. mFormat's time zone is overwritten
 * on each call before it formats anything.
 */
package com.dradenix.mjlunarphase.phase

import android.text.format.DateUtils
import androidx.annotation.StringRes
import com.dradenix.mjlunarphase.R
import com.dradenix.mjlunarphase.moondatepicker.DatePickerData
import com.dradenix.tool.DeviceTool
import com.planit.ephemeris.MoonPhase
import com.planit.ephemeris.SolarData
import com.planit.ephemeris.SolarUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.max

object PhaseUtils {

    /**
     * Created on first use and then reused for the object's lifetime; createPhaseData sets its
     * timeZone each time before formatting.
     */
    private val formatDelegate = lazy {
        SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
    }

    /**
     * Resolved once on first access; later calls reuse the same string.
     */
    private val moonriseLabelDelegate = lazy {
        DeviceTool.getStringById(R.string.phase_moonrise)
    }

    private val moonsetLabelDelegate = lazy {
        DeviceTool.getStringById(R.string.phase_moonset)
    }

    private val mFormat: SimpleDateFormat by formatDelegate
    private val mMoonriseLabel: String by moonriseLabelDelegate
    private val mMoonsetLabel: String by moonsetLabelDelegate

    /**
     * 获取月相文本对应的资源 ID
     */
    @StringRes
    private fun getPhaseTextId(phase: MoonPhase): Int {
        // Any MoonPhase value not listed here maps to phase_unknown.
        return when (phase) {
            MoonPhase.New -> R.string.phase_new
            MoonPhase.WaxingCrescent -> R.string.phase_waxing_crescent
            MoonPhase.FirstQuarter -> R.string.phase_first_quarter
            MoonPhase.WaxingGibbous -> R.string.phase_waxing_gibbous
            MoonPhase.Full -> R.string.phase_full
            MoonPhase.WaningGibbous -> R.string.phase_waning_gibbous
            MoonPhase.LastQuarter -> R.string.phase_last_quarter
            MoonPhase.WaningCrescent -> R.string.phase_waning_crescent
            else -> R.string.phase_unknown
        }
    }

    /**
     * 根据选择的日期信息和计算结果组装展示数据。
     */
    fun createPhaseData(
        datePicData: DatePickerData,
        solarData: SolarData,
        moonriseAndSet: Pair<Long, Long>?,
        nextNew: Calendar?,
        nextFull: Calendar?
    ): PhaseData {
        val selectedTime = datePicData.mSelectedTime
        // Precondition: the city must have a time zone, because `!!` throws if getTimeZone()
        // returns null.
        val timeZone = datePicData.mSimpleCityInfo.getTimeZone()!!

        // 计算月相百分比与月球大小占比
        val moonPercentage = SolarUtils.getMoonPercentage(solarData.phase_angle)
        val phase = MoonPhase.getMoonPhase(moonPercentage, solarData.phase_angle)
        // The size value is treated as an offset from a scale of 1.0.
        val moonSizePercent = 1.0 + SolarUtils.getMoonSizePercentage(solarData.moon_disk_radius)
        // Keeps the drawn moon within ±20%: a moonSizePercent of 1.35 becomes 1.2, 0.7 becomes
        // 0.8, and 1.05 is kept.
        val scale = moonSizePercent.coerceIn(0.8, 1.2)

        // 处理月出月落时间文本
        var moonriseText: String
        var moonsetText: String
        var riseOffset = ""
        var setOffset = ""
        // With no rise/set pair, the texts are the bare labels and both offsets stay empty.
        if (moonriseAndSet == null) {
            moonriseText = mMoonriseLabel
            moonsetText = mMoonsetLabel
        } else {
            // This must come before the format calls, because the shared formatter may still hold
            // the previous call's zone.
            mFormat.timeZone = timeZone
            val riseTime = moonriseAndSet.first
            val setTime = moonriseAndSet.second
            moonriseText = "$mMoonriseLabel ${mFormat.format(Date(riseTime))}"
            moonsetText = "$mMoonsetLabel ${mFormat.format(Date(setTime))}"
            // The offset counts calendar days from the selected day in the city's zone. For
            // example, if the selected time is 23:00 on day 1 and moonrise is 01:00 on day 2, the
            // result is "+1".
            riseOffset = getDayOffsetText(selectedTime, riseTime, timeZone)
            setOffset = getDayOffsetText(selectedTime, setTime, timeZone)
        }

        // 计算持续时间描述
        val fullCountdown = getDurationUntil(selectedTime, nextFull)
        val newCountdown = getDurationUntil(selectedTime, nextNew)

        return PhaseData(
            elevation = solarData.moon_elevation,
            azimuth = solarData.moon_azimuth,
            phaseAngle = solarData.phase_angle,
            distance = solarData.moon_distance,
            rotation = solarData.moon_rotation,
            percentage = moonPercentage,
            scale = scale,
            moonPhase = phase,
            moonriseAndSet = moonriseAndSet,
            nextNew = nextNew,
            nextFull = nextFull,
            cityName = datePicData.mSimpleCityInfo.getCityNam(),
            currentTimeMills = selectedTime,
            timeZone = timeZone,
            isCurrentDateTime = datePicData.isCurrentTime,
            moonPhaseText = getPhaseText(phase),
            phasePercentage = DeviceTool.getStringById(R.string.phase_moon_percentage, moonPercentage),
            moonDistance = DeviceTool.getStringById(R.string.phase_moon_distance, solarData.moon_distance),
            moonFutureFull = fullCountdown,
            moonFutureNew = newCountdown,
            moonAzimuth = DeviceTool.getStringById(
                R.string.phase_moon_azimut_and_elevation,
                solarData.moon_azimuth,
                solarData.moon_elevation
            ),
            moonRiseText = moonriseText,
            moonSetText = moonsetText,
            moonRiseOffset = riseOffset,
            moonSetOffset = setOffset
        )
    }

    /**
     * 格式化指定时区的日期时间字符串。
     */
    fun formatDateTime(pattern: String, timeMills: Long, timeZone: TimeZone): String {
        // A new formatter is built for each call, so the caller's pattern and zone never touch the
        // shared mFormat.
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        format.timeZone = timeZone
        return format.format(Date(timeMills))
    }

    /**
     * 生成两个时间点之间的人类可读时间差描述。
     */
    fun getDurationText(from: Long, to: Long): String {
        // Negative intervals clamp to zero. For example, 90,061,000 ms splits into 1 day, 1 hour
        // and 1 minute, and the leftover 1,000 ms of seconds is dropped.
        val deltaMills = max(0L, to - from)
        val days = TimeUnit.MILLISECONDS.toDays(deltaMills)
        val remainingAfterDays = deltaMills - TimeUnit.DAYS.toMillis(days)
        val hours = TimeUnit.MILLISECONDS.toHours(remainingAfterDays)
        val remainingAfterHours = remainingAfterDays - TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingAfterHours)

        val builder = StringBuilder()
        // Zero parts are skipped and the parts are joined with no separator, so any interval under
        // one minute yields an empty string.
        if (days > 0) {
            builder.append(DeviceTool.getStringById(R.string.phase_days, days))
        }
        if (hours > 0) {
            builder.append(DeviceTool.getStringById(R.string.phase_hours, hours))
        }
        if (minutes > 0) {
            builder.append(DeviceTool.getStringById(R.string.phase_minutes, minutes))
        }
        return builder.toString()
    }

    /**
     * 根据月相返回分享文案描述。
     */
    fun getPhaseDescription(phase: MoonPhase): String {
        // Quarter and crescent phases share one text, and both gibbous phases share another.
        val descriptionRes = when (phase) {
            MoonPhase.Full -> R.string.phase_share_desc_full
            MoonPhase.New -> R.string.phase_share_desc_new
            MoonPhase.FirstQuarter, MoonPhase.LastQuarter,
            MoonPhase.WaxingCrescent, MoonPhase.WaningCrescent -> R.string.phase_share_desc_first_quarter
            MoonPhase.WaxingGibbous, MoonPhase.WaningGibbous -> R.string.phase_share_desc_waxing_gibbous
            else -> 0
        }
        // Zero marks a phase with no description, which becomes an empty string.
        return if (descriptionRes == 0) "" else DeviceTool.getStringById(descriptionRes)
    }

    /**
     * 获取指定月相的文本描述。
     */
    fun getPhaseText(phase: MoonPhase): String {
        return DeviceTool.getStringById(getPhaseTextId(phase))
    }

    private fun getDayOffsetText(referenceTime: Long, targetTime: Long, timeZone: TimeZone): String {
        val referenceDay = getStartOfDay(referenceTime, timeZone).timeInMillis
        val targetDay = getStartOfDay(targetTime, timeZone).timeInMillis
        // Both values are local midnights, so the difference is a whole number of days, except
        // across a DST change. There, 23 or 25 hours divided by 24 (about 0.96 or 1.04) still
        // rounds to 1.
        val deltaDays = Math.round((targetDay - referenceDay).toDouble() / DateUtils.DAY_IN_MILLIS)
        return when {
            // Positive offsets get an explicit "+"; negative ones already carry "-"; the same day
            // gives "".
            deltaDays > 0 -> "+$deltaDays"
            deltaDays < 0 -> deltaDays.toString()
            else -> ""
        }
    }

    private fun getStartOfDay(timeMillis: Long, timeZone: TimeZone): Calendar {
        // The Calendar is built in the given zone, so the truncation below lands on that zone's
        // local midnight, not the device's.
        val calendar = Calendar.getInstance(timeZone)
        calendar.setTimeInMillis(timeMillis)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    private fun getDurationUntil(selectedTime: Long, target: Calendar?): String {
        return if (target == null) {
            ""
        } else {
            getDurationText(selectedTime, target.timeInMillis)
        }
    }
}
