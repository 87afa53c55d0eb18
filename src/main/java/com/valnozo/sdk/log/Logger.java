/*
 * Thin static wrappers that send tagged messages to Android's Log at info, warning and error
 * level; the class cannot be instantiated.
 */
package com.valnozo.sdk.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
