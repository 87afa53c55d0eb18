package com.dradenix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormatToolTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void formatsByPatternAndInTheZoneSetForIt() {
        long time = at(2026, 12, 16, 9, 5);
        assertEquals("12-16 09:05", DateFormatTool.format(time, "MM-dd HH:mm"));
        TimeZone other = TimeZone.getTimeZone(TimeZone.getDefault().getRawOffset() == 0 ? "GMT+08:00" : "GMT");
        DateFormatTool.setTimeZone(other, "HH:mm:ss.SSS");
        SimpleDateFormat expected = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
        expected.setTimeZone(other);
        assertEquals(expected.format(new Date(time)), DateFormatTool.format(time, "HH:mm:ss.SSS"));
    }

    @Test
    public void daysCountFromToday() {
        long now = System.currentTimeMillis();
        assertTrue(DateFormatTool.isToday(now));
        assertTrue(DateFormatTool.isYestoday(new Date(now - 24L * 3600 * 1000)));
        assertTrue(DateFormatTool.isTommorow(new Date(now + 24L * 3600 * 1000)));
        assertFalse(DateFormatTool.isToday(new Date(now - 24L * 3600 * 1000)));
        assertTrue(DateFormatTool.formatTime(new Date(now)).startsWith("Today "));
    }

    @Test
    public void weekdaysStartAtSundayZero() {
        assertEquals(0, DateFormatTool.getDayOfWeek(at(2026, 12, 13, 12, 0)));
        assertEquals(3, DateFormatTool.getDayOfWeek(at(2026, 12, 16, 12, 0)));
        assertEquals(12, DateFormatTool.getMonth(at(2026, 12, 16, 12, 0)));
    }

    @Test
    public void timeOfDaySpansWrapPastMidnight() {
        // Sunrise and sunset of another day still bound today's daylight.
        long rise = at(2020, 1, 1, 6, 30);
        long set = at(2020, 1, 1, 18, 0);
        assertTrue(DateFormatTool.isTimeBetween(rise, set, at(2026, 12, 16, 12, 0)));
        assertFalse(DateFormatTool.isTimeBetween(rise, set, at(2026, 12, 16, 22, 0)));
        Date night = new Date(at(1970, 1, 1, 22, 0));
        Date morning = new Date(at(1970, 1, 1, 7, 0));
        assertTrue(DateFormatTool.isBetween(new Date(at(1970, 1, 1, 23, 30)), night, morning));
        assertFalse(DateFormatTool.isBetween(new Date(at(1970, 1, 1, 12, 0)), night, morning));
    }

    @Test
    public void birthdaysRoundTripThroughTheirText() {
        long birth = at(1990, 5, 20, 0, 0);
        String text = DateFormatTool.formatUserBirthday(String.valueOf(birth));
        assertEquals("1990-05-20", text);
        assertEquals(birth, DateFormatTool.getBirthdayTime(text));
        assertEquals("", DateFormatTool.formatUserBirthday("-1"));
        assertEquals("", DateFormatTool.formatUserBirthday("not a time"));
    }
}
