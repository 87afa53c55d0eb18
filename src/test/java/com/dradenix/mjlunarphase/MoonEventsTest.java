package com.dradenix.mjlunarphase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradenix.mjlunarphase.api.PhaseAPIImpl;
import com.planit.ephemeris.LatLng;
import com.planit.ephemeris.SolarUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import kotlin.Pair;

/** The moon events the phase page and the other modules' moon cards rest on. */
public class MoonEventsTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static Calendar utc(int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.clear();
        calendar.set(2024, month - 1, day, hour, minute);
        return calendar;
    }

    @Test
    public void nextNewAndFullMoonsFallOnTheirKnownMinutes() {
        Calendar from = utc(4, 1, 0, 0);
        long newMoon = SolarUtils.getNextPhaseTime(from, 0).getTimeInMillis();
        long fullMoon = SolarUtils.getNextPhaseTime(from, 180).getTimeInMillis();
        // 8 April 2024 18:21 UTC and 23 April 2024 23:49 UTC
        assertEquals(utc(4, 8, 18, 21).getTimeInMillis(), newMoon, 15 * 60000);
        assertEquals(utc(4, 23, 23, 49).getTimeInMillis(), fullMoon, 15 * 60000);
    }

    @Test
    public void theMoonIsUpBetweenItsRiseAndSet() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        day.clear();
        day.set(2024, Calendar.APRIL, 15);
        Pair<Long, Long> riseAndSet = new PhaseAPIImpl().getMoonRiseAndSet(32.78, -96.80, day);
        long rise = riseAndSet.getFirst();
        long set = riseAndSet.getSecond();
        assertTrue(rise >= day.getTimeInMillis() && rise < day.getTimeInMillis() + 86400000L);
        assertTrue(set > rise && set - rise < 16 * 3600000L);
        Calendar middle = Calendar.getInstance(UTC);
        middle.setTimeInMillis((rise + set) / 2);
        assertTrue(SolarUtils.getSolarData(middle, new LatLng(32.78, -96.80)).moon_elevation > 30);
    }

    @Test
    public void nearThePoleInSummerTheMoonNeedNotRiseAndSet() {
        // June 2024 at 89 degrees north: the moon stays on one side of the horizon for days
        int missing = 0;
        for (int d = 1; d <= 28; d++) {
            Calendar day = utc(6, d, 0, 0);
            if (SolarUtils.getMoonRiseAndSet(day, new LatLng(89, 0)) == null) {
                missing++;
            }
        }
        assertTrue(missing > 10);
    }
}
