/*
 * Learns when the user usually starts using the device in the morning and evening, and turns that
 * into the hour and minute of the morning and night alerts. Timestamps seen in the 06:00–7:25 and
 * 18:30–19:25 windows are appended to comma-separated lists in SettingNotificationPrefer, at most
 * one per day and capped at 14 entries. For the morning, screen-on times recorded through the
 * forced path take priority over startup times. From a list, the timestamp whose HH:mm occurs most
 * often is chosen, moved earlier by the configured lead minutes, and saved as hour and minute. One
 * shared HH:mm formatter handles all parsing and formatting.
 */
package com.dradenix.push;

import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherPushTimeUpdater {

    private static WeatherPushTimeUpdater instance;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private WeatherPushTimeUpdater() {
    }

    /**
     * 记录最新的开机时间
     */
    private String updateMorningFirstStartup(long time) {
        // Morning startup times are only recorded while no screen-on times exist, since screen-on
        // times take priority when alerts are rebuilt.
        if (hasNoMorningScreenOnTimes()) {
            String morningTimes = SettingNotificationPrefer.getInstance().getMorningFirstStartupTime();
            // appendTime returns an empty string when a time for today is already stored, so
            // nothing is saved and the caller gets an empty result.
            morningTimes = appendTime(morningTimes, time);
            if (!TextUtils.isEmpty(morningTimes)) {
                SettingNotificationPrefer.getInstance().setMorningFirstStartupTimes(morningTimes);
                return morningTimes;
            }
        }
        return "";
    }

    /**
     * 记录最新的开机时间
     */
    private String updateNightFirstStartup(long time) {
        String nightTimes = SettingNotificationPrefer.getInstance().getNightFirstStartupTime();
        nightTimes = appendTime(nightTimes, time);
        if (!TextUtils.isEmpty(nightTimes)) {
            SettingNotificationPrefer.getInstance().setNightFirstStartupTimes(nightTimes);
            return nightTimes;
        }
        return "";
    }

    public static WeatherPushTimeUpdater getInstance() {
        if (instance == null) {
            instance = new WeatherPushTimeUpdater();
        }
        return instance;
    }

    public boolean isMorning(long time) {
        return isTimeBetween(formatTime(time), "06:00", "7:25");
    }

    public boolean isNight(long time) {
        return isTimeBetween(formatTime(time), "18:30", "19:25");
    }

    /**
     * 这里不判断是否智能推送
     */
    public void updateMorningNightPushTime() {
        // Rebuilds both alerts from the stored lists without recording anything new. The morning
        // alert uses screen-on times when present and falls back to startup times.
        String morningScreenOnTimes = SettingNotificationPrefer.getInstance().getMorningFirstScreenOnTimes();
        if (!TextUtils.isEmpty(morningScreenOnTimes)) {
            updateAlertTime(morningScreenOnTimes, true);
        } else {
            updateAlertTime(SettingNotificationPrefer.getInstance().getMorningFirstStartupTime(), true);
        }
        updateAlertTime(SettingNotificationPrefer.getInstance().getNightFirstStartupTime(), false);
    }

    /**
     * 记录最新的解锁屏幕时间
     */
    private String updateMorningFirstScreenOn(long time) {
        String morningTimes = SettingNotificationPrefer.getInstance().getMorningFirstScreenOnTimes();
        morningTimes = appendTime(morningTimes, time);
        if (!TextUtils.isEmpty(morningTimes)) {
            SettingNotificationPrefer.getInstance().setMorningFirstScreenOnTimes(morningTimes);
            return morningTimes;
        }
        return "";
    }

    public void updateMorningNightPushTime(long time) {
        updateMorningNightPushTime(time, false);
    }

    public void updateMorningNightPushTime(long timeNow, boolean isForce) {
        // Recording happens before the intelligent-push check, so timestamps are still collected
        // while that option is off; only the alert update is skipped.
        String times = computePushTime(timeNow, isForce);
        if (TextUtils.isEmpty(times)) {
            return;
        }
        if (!isIntelligentPushEnabled()) {
            return;
        }
        long time = pickMostFrequentTime(times);
        if (time == 0) {
            return;
        }

        int preTime = 0;
        // The lead time is stored as minutes in a string. For example, "15" becomes 900000 ms, so
        // a chosen 06:40 gives an alert at 06:25; an empty value means no lead.
        String preTimeStr = new ProcessPrefer().getPushAheadTime();
        if (!TextUtils.isEmpty(preTimeStr)) {
            preTime = Integer.parseInt(preTimeStr);
            preTime = preTime * 60 * 1000;
        }

        long targetTime = time - preTime;
        String result = formatTime(targetTime);
        if (TextUtils.isEmpty(result)) {
            return;
        }

        String[] splits = result.split(":");
        if (splits.length != 2) {
            return;
        }

        String hour = splits[0];
        String minuts = splits[1];

        boolean isMorning = false;
        // A forced update always writes the morning alert. Otherwise the morning alert is only
        // written while no screen-on times exist, which matches what computePushTime recorded, and
        // the night alert only when timeNow is in the evening window.
        if (isForce) {
            isMorning = true;
        } else if (isMorning(timeNow) && hasNoMorningScreenOnTimes()) {
            isMorning = true;
        }

        if (isMorning) {
            SettingNotificationPrefer.getInstance().setMorningAlertHour(Integer.parseInt(hour));
            SettingNotificationPrefer.getInstance().setMorningAlertMintures(Integer.parseInt(minuts));
        } else if (isNight(timeNow)) {
            SettingNotificationPrefer.getInstance().setNightAlertHour(Integer.parseInt(hour));
            SettingNotificationPrefer.getInstance().setNightAlertMintures(Integer.parseInt(minuts));
        }
    }

    /**
     * 是否配置了智能推送
     */
    private boolean isIntelligentPushEnabled() {
        return SettingNotificationPrefer.getInstance().isIntelligentRemindPush();
    }

    /**
     * Uses the same derivation as the timestamp path, but the caller picks morning or night, and
     * neither the window check nor the intelligent-push check applies.
     */
    private void updateAlertTime(String morningTimes, boolean isMorning) {
        if (TextUtils.isEmpty(morningTimes)) {
            return;
        }
        long time = pickMostFrequentTime(morningTimes);
        if (time == 0) {
            return;
        }
        int preTime = 0;
        String preTimeStr = new ProcessPrefer().getPushAheadTime();
        if (!TextUtils.isEmpty(preTimeStr)) {
            preTime = Integer.parseInt(preTimeStr);
            preTime = preTime * 60 * 1000;
        }
        long targetTime = time - preTime;
        String result = formatTime(targetTime);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String[] splits = result.split(":");
        if (splits.length != 2) {
            return;
        }
        String hour = splits[0];
        String minuts = splits[1];
        if (isMorning) {
            SettingNotificationPrefer.getInstance().setMorningAlertHour(Integer.parseInt(hour));
            SettingNotificationPrefer.getInstance().setMorningAlertMintures(Integer.parseInt(minuts));
        } else {
            SettingNotificationPrefer.getInstance().setNightAlertHour(Integer.parseInt(hour));
            SettingNotificationPrefer.getInstance().setNightAlertMintures(Integer.parseInt(minuts));
        }
    }

    /**
     * 是否在某个时间段内，小时，分钟
     */
    private boolean isTimeBetween(String target, String startStr, String endStr) {
        boolean isBetween = false;
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            }
            Date targetParse = timeFormat.parse(target);
            Date begin = timeFormat.parse(startStr);
            Date end = timeFormat.parse(endStr);
            isBetween = DateFormatTool.isBetween(targetParse, begin, end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBetween;
    }

    /**
     * Keeps only hour and minute in the default time zone, so subtracting the lead can wrap past
     * midnight, e.g. 00:10 minus 15 minutes gives 23:55.
     */
    private String formatTime(long time) {
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            }
            return timeFormat.format(new Date(time));
        } catch (NumberFormatException e) {
            MJLogger.e("WeatherPushTimeUpdater", e);
        }
        return null;
    }

    /**
     * Only the last entry is checked, because new entries are always appended at the end.
     */
    private boolean isLastTimeToday(String[] morningTimes) {
        if (morningTimes == null) {
            return false;
        }
        if (morningTimes.length > 0) {
            return DateFormatTool.isToday(Long.parseLong(morningTimes[morningTimes.length - 1]));
        } else {
            return false;
        }
    }

    private boolean hasNoMorningScreenOnTimes() {
        String morningTimes = SettingNotificationPrefer.getInstance().getMorningFirstScreenOnTimes();
        return TextUtils.isEmpty(morningTimes);
    }

    /**
     * Each call touches at most one list. The forced path writes screen-on times, a morning time
     * writes startup times only while no screen-on times exist, and an evening time writes night
     * times. Any other time returns an empty string.
     */
    private String computePushTime(long time, boolean isForce) {
        String result = "";
        if (isForce) {
            result = updateMorningFirstScreenOn(time);
        } else if (isMorning(time)) {
            if (hasNoMorningScreenOnTimes()) {
                result = updateMorningFirstStartup(time);
            } else {
                return "";
            }
        } else if (isNight(time)) {
            result = updateNightFirstStartup(time);
        }
        return result;
    }

    /**
     * Counts entries by their HH:mm and returns the raw timestamp of the entry that last reached
     * the highest count, because ties use >=. Example: entries at 06:40, 06:50 and 06:40 give
     * counts 1, 1 and 2, so the third timestamp is returned.
     */
    private long pickMostFrequentTime(String morningTimes) {
        if (TextUtils.isEmpty(morningTimes)) {
            return 0;
        }
        String result = "";
        String[] morningTimeSet = morningTimes.split(",");
        int max = 0;
        Map<String, Integer> tmpHolder = new LinkedHashMap<String, Integer>();
        for (String s : morningTimeSet) {
            String content = DateFormatTool.formatHourMinTime24(Long.parseLong(s));
            int counter = 1;
            if (tmpHolder.containsKey(content)) {
                counter = tmpHolder.get(content);
                counter++;
                tmpHolder.put(content, counter);
            } else {
                tmpHolder.put(content, 1);
            }
            if (counter >= max) {
                max = counter;
                result = s;
            }
        }
        return Long.parseLong(result);
    }

    /**
     * Stored lists end with a comma, so split drops the trailing empty piece; "t1,t2," gives two
     * entries.
     */
    private String appendTime(String storedTime, long time) {
        if (!TextUtils.isEmpty(storedTime)) {
            String[] morningTime = storedTime.split(",");
            if (isLastTimeToday(morningTime)) {
                return "";
            }
            // With 14 entries already stored, the first entry and its comma are cut off before
            // appending, so the count stays at 14 and the oldest time is dropped.
            if (morningTime.length == 14) {
                storedTime = storedTime.substring(morningTime[0].length() + 1);
            }
        }
        storedTime += time + ",";
        return storedTime;
    }
}
