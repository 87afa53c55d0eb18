package com.dradenix.appwidget.intent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The pending intents of widget hotspots: they start the hotspot service (HotSpotService) with the
 * spot's action, immutable as newer systems require.
 */
public class MJAppWidgetPendingIntentFactory {

    public static PendingIntent getSupportPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
