package com.dradenix.tool;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own. MJApplication hands it
 * over in attachBaseContext/onCreate through {@link #setAppContext(Context)}.
 */
public final class AppDelegate {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context sAppContext;

    private AppDelegate() {
    }

    /** Keeps the application context of the given context (never an Activity). */
    public static void setAppContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
    }

    /**
     * The application context. Until MJApplication has handed it over, the running process's
     * Application is asked for through ActivityThread each time.
     */
    public static Context getAppContext() {
        Context context = sAppContext;
        if (context == null) {
            try {
                context = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                // No running Android process: callers get null, as before the hand-over.
            }
        }
        return context;
    }
}
