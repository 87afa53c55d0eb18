/*
 * Reports whether the user lets this app post notifications; if the system returns no
 * NotificationManager, the answer is false.
 */
package com.valnozo.sdk.util;

import android.app.NotificationManager;
import android.content.Context;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean areNotificationsEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }
}
