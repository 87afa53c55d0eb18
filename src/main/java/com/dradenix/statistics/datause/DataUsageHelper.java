package com.dradenix.statistics.datause;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Process;

import com.dradenix.tool.AppDelegate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The app's network data use, one record a day (bytes received and sent by the app, as the system
 * counts them), kept for a week. The app records the day's use at its start, when it also drops
 * the old records.
 */
public class DataUsageHelper {

    static final int KEEP_DAYS = 7;
    private static final String FILE = "data_usage";

    /** Records today's data use and drops the records older than a week. */
    public static void deleteOldRecord() {
        Context context = AppDelegate.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        long now = System.currentTimeMillis();
        String oldest = day.format(new Date(now - KEEP_DAYS * 24L * 60 * 60 * 1000));
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().compareTo(oldest) < 0) {
                editor.remove(entry.getKey());
            }
        }
        int uid = Process.myUid();
        long bytes = Math.max(0, TrafficStats.getUidRxBytes(uid)) + Math.max(0, TrafficStats.getUidTxBytes(uid));
        editor.putLong(day.format(new Date(now)), bytes);
        editor.apply();
    }
}
