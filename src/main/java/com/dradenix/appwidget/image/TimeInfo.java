package com.dradenix.appwidget.image;

import android.text.format.DateFormat;

import com.dradenix.tool.AppDelegate;

import java.util.Calendar;

/** The time a clock face shows: hour as the clock writes it (12 or 24 hours), minute, AM or PM. */
public class TimeInfo {
    public int hour;
    public int minute;
    public boolean is24HourFormat;
    public boolean isPM;

    public TimeInfo() {
        Calendar now = Calendar.getInstance();
        is24HourFormat = DateFormat.is24HourFormat(AppDelegate.getAppContext());
        isPM = now.get(Calendar.AM_PM) == Calendar.PM;
        hour = is24HourFormat ? now.get(Calendar.HOUR_OF_DAY) : (now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR));
        minute = now.get(Calendar.MINUTE);
    }
}
