package com.dradenix.tool.log;

import android.util.Log;

/**
 * The app's logger over android.util.Log. Debug and verbose lines are written only in develop
 * mode; warnings and errors always. {@link #closeLog()} silences everything below errors.
 */
public final class MJLogger {

    private static volatile boolean sDevelopMode = false;
    private static volatile boolean sClosed = false;

    private MJLogger() {
    }

    public static void setDevelopMode(boolean developMode) {
        sDevelopMode = developMode;
    }

    public static boolean isDevelopMode() {
        return sDevelopMode;
    }

    /** Stops all output but errors, e.g. for a release run. */
    public static void closeLog() {
        sClosed = true;
    }

    private static boolean verbose() {
        return sDevelopMode && !sClosed;
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void v(String tag, String msg) {
        if (verbose()) {
            Log.v(tag, text(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (verbose()) {
            Log.d(tag, text(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (!sClosed) {
            Log.i(tag, text(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (!sClosed) {
            Log.w(tag, text(msg));
        }
    }

    public static void w(String tag, Throwable tr) {
        if (!sClosed) {
            Log.w(tag, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!sClosed) {
            Log.w(tag, text(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, tr == null ? "null" : tr.toString(), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    /** Records an exception that was caught and handled, so it is not lost silently. */
    public static void postCatchedException(Throwable tr) {
        Log.e("MJLogger", "caught exception", tr);
    }
}
