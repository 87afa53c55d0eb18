package com.dradenix.base;

import android.icu.util.ChineseCalendar;

import java.util.Date;

/**
 * Today's date in the Chinese lunar calendar, read from the system's ICU calendar.
 */
public class LunarCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final ChineseCalendar mCalendar;

    public LunarCalendar() {
        this(new Date());
    }

    public LunarCalendar(Date date) {
        mCalendar = new ChineseCalendar(date);
    }

    /** For example "正月初一", or "闰四月十五" in a leap month. */
    public String getLunarMonthAndDayStr() {
        int month = mCalendar.get(ChineseCalendar.MONTH);
        boolean leap = mCalendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int day = mCalendar.get(ChineseCalendar.DAY_OF_MONTH);
        return (leap ? "闰" : "") + MONTHS[month] + "月" + dayName(day);
    }

    static String dayName(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }
}
