package com.dradenix.mjweather.start_time;

/**
 * Start-up timing that MainActivity reports once its window has focus: -1 while unknown, -2 once
 * reported or when a start must not be measured.
 */
public class StartTimeHolder {
    public static long sStartTime = -1L;
    public static long sStartTimeSplash = -1L;
}
