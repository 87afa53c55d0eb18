package com.dradenix.mjweather.ipc.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times of comments and pictures as a reader sees them: how long ago, or the date. */
public class DateUtils {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    /** "just now", "5 min ago", "3 h ago" within the day, else the date and time. */
    public static String formatTime(long time) {
        long ago = System.currentTimeMillis() - time;
        if (ago >= 0 && ago < MINUTE) {
            return "just now";
        }
        if (ago >= 0 && ago < HOUR) {
            return ago / MINUTE + " min ago";
        }
        if (ago >= 0 && ago < 24 * HOUR) {
            return ago / HOUR + " h ago";
        }
        return format(time, sameYear(time) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /** The date alone, with the year only when it is not this year. */
    public static String formatNoTime(long time) {
        return format(time, sameYear(time) ? "MM-dd" : "yyyy-MM-dd");
    }

    private static boolean sameYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
