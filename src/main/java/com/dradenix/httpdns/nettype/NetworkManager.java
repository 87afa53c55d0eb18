package com.dradenix.httpdns.nettype;

import android.content.Context;

/**
 * Holds the application context for the DNS lookups.
 */
public final class NetworkManager {

    private static Context sContext;

    private NetworkManager() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
