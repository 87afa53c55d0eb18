package com.dradenix.multiplestatuslayout;

import android.content.Context;

/**
 * Keeps the application context of the status layouts, taken from the first layout made.
 */
class Utils {

    private static Context sAppContext;

    static void init(Context context) {
        if (sAppContext == null && context != null) {
            sAppContext = context.getApplicationContext();
        }
    }
}
