package com.dradenix.log;

import android.content.Context;

import com.dradenix.tool.log.MJLogger;

/**
 * Crash reporting: a crash is logged with the app version, channel, process and user identity,
 * then handed to the handler that was there before. No report leaves the device.
 */
public class MJCrashReport {
    private static final String TAG = "MJCrashReport";
    private static volatile String userIdentity = "";
    private static volatile boolean installed;

    public static synchronized void init(Context context, boolean isDevelopMode, String version, final String channel,
                                         final String processName) {
        if (installed) {
            return;
        }
        installed = true;
        final String app = version + "/" + channel + "/" + processName + (isDevelopMode ? "/dev" : "");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            MJLogger.e(TAG, "crash in " + thread.getName() + " (" + app + ", user " + userIdentity + ")", error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static void setUserIdentity(String identity) {
        userIdentity = identity == null ? "" : identity;
    }
}
