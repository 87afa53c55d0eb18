/*
 * Pins the arithmetic of NumberUtils. It covers numbers written in Chinese digits, with the other
 * digit set when the second argument is true, the day of the week as a Calendar constant, and
 * month lengths across leap years.
 */
package com.dradenix.mjweather.mjb.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void chineseNumbersDropTheLeadingOneOfTensAndFoldZeros() {
        assertEquals("零", NumberUtils.INSTANCE.toChinese(0));
        assertEquals("十二", NumberUtils.INSTANCE.toChinese(12));
        assertEquals("一百零五", NumberUtils.INSTANCE.toChinese(105));
        assertEquals("一万零一", NumberUtils.INSTANCE.toChinese(10001));
        assertEquals("壹百零伍", NumberUtils.INSTANCE.toChinese(105, true));
    }

    @Test
    public void weekDayFollowsCalendarNumbering() {
        // 2026-12-16 is a Wednesday; 2024-02-29 a Thursday (January and February count as months 13 and 14).
        assertEquals(Calendar.WEDNESDAY, NumberUtils.INSTANCE.calculateWeekDay(2026, 12, 16));
        assertEquals(Calendar.THURSDAY, NumberUtils.INSTANCE.calculateWeekDay(2024, 2, 29));
        // A month number of 13 is accepted directly and yields 1, the value of Calendar.SUNDAY.
        assertEquals(1, NumberUtils.INSTANCE.calculateWeekDay(2024, 13, 1));
    }

    @Test
    public void daysOfMonthKnowLeapYears() {
        assertEquals(29, NumberUtils.INSTANCE.getDaysByYearMonth(2024, 2));
        // 2100 is divisible by 100 but not by 400, so its February has 28 days, while 2024 has 29.
        assertEquals(28, NumberUtils.INSTANCE.getDaysByYearMonth(2100, 2));
        assertEquals(31, NumberUtils.INSTANCE.getDaysByYearMonth(2026, 12));
    }
}
