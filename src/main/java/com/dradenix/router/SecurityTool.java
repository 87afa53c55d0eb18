/*
 * Stores, per package name, when the user allowed it, in milliseconds in a private
 * SharedPreferences file. isAllowed compares that time with now, and cleanOldData drops expired
 * entries. Every prefs call also keeps the application context, so cleanOldData can run without
 * being given one.
 */
package com.dradenix.router;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the outside apps the user let the app open (SecurityDialogActivity), each for a day.
 */
public class SecurityTool {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    static final long ALLOW_TIME = 24L * 60 * 60 * 1000;
    private static final String FILE = "security_router";
    private static Context sContext;

    static SharedPreferences prefs(Context context) {
        sContext = context.getApplicationContext();
        return sContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    static boolean isAllowed(Context context, String packageName) {
        long time = prefs(context).getLong(packageName, 0L);
        // A package never allowed reads 0, so the difference is the whole current time and the
        // answer is false.
        return System.currentTimeMillis() - time < ALLOW_TIME;
    }

    static void allow(Context context, String packageName) {
        prefs(context).edit().putLong(packageName, System.currentTimeMillis()).apply();
    }

    /** Forgets the permissions older than a day. */
    public static void cleanOldData() {
        // Uses the context kept by an earlier prefs call, else the router's; with neither, nothing
        // is cleaned.
        Context context = sContext != null ? sContext : MJRouter.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object time = entry.getValue();
            // Entries that are not Long values are removed as well as expired ones.
            if (!(time instanceof Long) || now - (Long) time >= ALLOW_TIME) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
