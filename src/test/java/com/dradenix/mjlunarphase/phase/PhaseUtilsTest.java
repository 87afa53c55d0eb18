package com.dradenix.mjlunarphase.phase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenix.mjlunarphase.moondatepicker.DatePickerData;
import com.dradenix.mjlunarphase.moondatepicker.SimpleCityInfo;
import com.planit.ephemeris.LatLng;
import com.planit.ephemeris.MoonPhase;
import com.planit.ephemeris.SolarData;
import com.planit.ephemeris.SolarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import kotlin.Pair;

/** The phase page's data for a place and date, from the Moon's computed place. */
@RunWith(RobolectricTestRunner.class)
public class PhaseUtilsTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final LatLng DALLAS = new LatLng(32.78, -96.80);

    private static PhaseData phaseAt(int month, int day, int hour, int minute, Pair<Long, Long> riseAndSet) {
        Calendar time = new GregorianCalendar(UTC);
        time.clear();
        time.set(2024, month - 1, day, hour, minute);
        SimpleCityInfo city = new SimpleCityInfo("Dallas", DALLAS, TimeZone.getTimeZone("America/Chicago"), false, false);
        SolarData solar = SolarUtils.getSolarData(time, DALLAS);
        return PhaseUtils.INSTANCE.createPhaseData(new DatePickerData(time.getTimeInMillis(), city, false),
                solar, riseAndSet, null, null);
    }

    @Test
    public void theEclipseOfApril2024IsANewMoonHighOverDallas() {
        PhaseData data = phaseAt(4, 8, 18, 42, null);
        assertEquals(MoonPhase.New, data.getMoonPhase());
        assertEquals("New moon", data.getMoonPhaseText());
        // the Sun, and the Moon before it, stood 13 minutes past local noon: declination +7.5
        // gives 64.7 degrees high and an azimuth of 187 degrees
        assertEquals(64.7, data.getElevation(), 2);
        assertEquals(187, data.getAzimuth(), 3);
        // a day after perigee (358,850 km): the Moon looks larger than on average
        assertEquals(359500, data.getDistance(), 3000);
        assertTrue(data.getScale() > 1.05);
        assertEquals("Moonrise", data.getMoonRiseText());
    }

    @Test
    public void quartersAndFullMoonOfApril2024() {
        assertEquals(MoonPhase.FirstQuarter, phaseAt(4, 15, 19, 13, null).getMoonPhase());
        assertEquals(MoonPhase.Full, phaseAt(4, 23, 23, 49, null).getMoonPhase());
        assertEquals(MoonPhase.LastQuarter, phaseAt(5, 1, 11, 27, null).getMoonPhase());
        assertEquals(MoonPhase.WaxingCrescent, phaseAt(4, 11, 12, 0, null).getMoonPhase());
        assertEquals(MoonPhase.WaningGibbous, phaseAt(4, 27, 12, 0, null).getMoonPhase());
    }

    @Test
    public void aMoonsetOnTheNextDayOfTheCitysZoneGetsPlusOne() {
        // 2024-04-15 20:00 in Dallas is 2024-04-16 01:00 UTC; the set at 06:30 UTC is 01:30 there
        Calendar rise = new GregorianCalendar(UTC);
        rise.clear();
        rise.set(2024, 3, 15, 16, 0);
        Calendar set = new GregorianCalendar(UTC);
        set.clear();
        set.set(2024, 3, 16, 6, 30);
        PhaseData data = phaseAt(4, 16, 1, 0, new Pair<>(rise.getTimeInMillis(), set.getTimeInMillis()));
        assertEquals("", data.getMoonRiseOffset());
        assertEquals("+1", data.getMoonSetOffset());
        assertEquals("Moonset 2024/04/16 01:30", data.getMoonSetText());
        // 2024-03-10 has 23 hours in Dallas: 22:00 that day, a set at 10:00 the next is still +1
        rise.set(2024, 2, 10, 18, 0);
        set.set(2024, 2, 11, 15, 0);
        assertEquals("+1", phaseAt(3, 11, 3, 0, new Pair<>(rise.getTimeInMillis(), set.getTimeInMillis())).getMoonSetOffset());
    }
}
