/*
 * Passes each android.util.Log-style call unchanged to MJLogger, so MJLogger's develop-mode and
 * closed filtering applies. Only the v, d, i, w and e(tag, msg[, tr]) forms exist here.
 */
package com.dradenix.tool.log;

/** Short name for {@link MJLogger}'s levels, for code that logs the android.util.Log way. */
public final class Log {

    private Log() {
    }

    public static void v(String tag, String msg) {
        MJLogger.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        MJLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        MJLogger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        MJLogger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        MJLogger.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        MJLogger.e(tag, msg, tr);
    }
}
