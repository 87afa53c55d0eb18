package com.dradenix.tool;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import moji.com.mjweather.R;

/**
 * Date formatting and day arithmetic. Formats are kept per pattern; {@link #setTimeZone} sets the
 * zone one pattern formats in (the device's zone until then). Days are the device's days.
 */
public final class DateFormatTool {

    private static final Map<String, SimpleDateFormat> FORMATS = new HashMap<>();
    private static final long DAY = 24L * 60 * 60 * 1000;

    private DateFormatTool() {
    }

    private static SimpleDateFormat formatOf(String pattern) {
        SimpleDateFormat format = FORMATS.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            FORMATS.put(pattern, format);
        }
        return format;
    }

    /** Makes the pattern format in the given zone from now on. */
    public static synchronized void setTimeZone(TimeZone timeZone, String pattern) {
        formatOf(pattern).setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
    }

    public static synchronized String format(Date date, String pattern) {
        return date == null ? "" : formatOf(pattern).format(date);
    }

    public static String format(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    public static synchronized Date parse(String text, String pattern) throws ParseException {
        return formatOf(pattern).parse(text);
    }

    /** "HH:mm", or "h:mm a" when the device shows 12-hour time. */
    public static String formatHourMinTime(long time) {
        Context context = AppDelegate.getAppContext();
        boolean is24 = context == null || android.text.format.DateFormat.is24HourFormat(context);
        return format(time, is24 ? "HH:mm" : "h:mm a");
    }

    /** Today at the hour and minute of an "HH:mm" text; now when the text is no such time. */
    public static Date getHourMinuteTime(String hourMinute) {
        Calendar calendar = Calendar.getInstance();
        try {
            Calendar parsed = calendar(parse(hourMinute, "HH:mm").getTime());
            calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } catch (ParseException | NullPointerException ignored) {
            // Keep now.
        }
        return calendar.getTime();
    }

    public static String formatHourMinTime24(long time) {
        return format(time, "HH:mm");
    }

    /** "<today> HH:mm" for a time today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String formatTime(Date date) {
        return formatTime(AppDelegate.getAppContext(), date);
    }

    public static String formatTime(Context context, Date date) {
        if (date == null) {
            return "";
        }
        if (isToday(date)) {
            return context.getString(R.string.today) + " " + format(date, "HH:mm");
        }
        return format(date, isThisYear(date) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /** The update time a widget shows: "HH:mm" today, "MM/dd HH:mm" another day. */
    public static String formatTimeForAppWidget(Date date) {
        if (date == null) {
            return "";
        }
        return format(date, isToday(date) ? "HH:mm" : "MM/dd HH:mm");
    }

    public static String formatTimeYMD2(Date date) {
        return format(date, "yyyy.MM.dd");
    }

    /**
     * A birthday given as milliseconds in text, as "yyyy-MM-dd"; "" when it is no time or -1, the
     * value of a cleared birthday.
     */
    public static String formatUserBirthday(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            long time = Long.parseLong(millis.trim());
            return time == -1 ? "" : format(time, "yyyy-MM-dd");
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The time of a birthday shown as "yyyy-MM-dd"; now when the text is no such date. */
    public static long getBirthdayTime(String birthday) {
        try {
            return parse(birthday, "yyyy-MM-dd").getTime();
        } catch (ParseException | NullPointerException e) {
            return System.currentTimeMillis();
        }
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static int dayOffsetFromToday(Date date) {
        Calendar day = calendar(date.getTime());
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[]{day, today}) {
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (double) DAY);
    }

    public static boolean isToday(Date date) {
        return date != null && dayOffsetFromToday(date) == 0;
    }

    public static boolean isToday(long time) {
        return isToday(new Date(time));
    }

    public static boolean isYestoday(Date date) {
        return date != null && dayOffsetFromToday(date) == -1;
    }

    public static boolean isTommorow(Date date) {
        return date != null && dayOffsetFromToday(date) == 1;
    }

    public static boolean isThisYear(Date date) {
        return date != null && calendar(date.getTime()).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The weekday of a time, 0 for Sunday to 6 for Saturday. */
    public static int getDayOfWeek(long time) {
        return calendar(time).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** The weekday (0 for Sunday) of the day the given number of days after today. */
    public static int getDateIndexInWeek(int daysAfterToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysAfterToday);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** The month of a time, 1 to 12. */
    public static int getMonth(long time) {
        return calendar(time).get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    private static long timeOfDay(long time) {
        Calendar c = calendar(time);
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000
                + c.get(Calendar.MILLISECOND);
    }

    /**
     * Whether the time of day of now lies between those of begin and end (for example sunrise and
     * sunset, whatever day they were given for), ends included.
     */
    public static boolean isTimeBetween(long begin, long end, long now) {
        return isBetween(timeOfDay(now), timeOfDay(begin), timeOfDay(end));
    }

    /** Whether target lies between begin and end, ends included; a span past midnight wraps. */
    public static boolean isBetween(Date target, Date begin, Date end) {
        if (target == null || begin == null || end == null) {
            return false;
        }
        return isBetween(target.getTime(), begin.getTime(), end.getTime());
    }

    private static boolean isBetween(long target, long begin, long end) {
        if (begin <= end) {
            return target >= begin && target <= end;
        }
        return target >= begin || target <= end;
    }
}
