package com.dradenix.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.tool.log.MJLogger;

/**
 * Whether the app may show notifications on a channel, and the way to the system setting.
 */
public class PushDeviceTool {
    /** Seven days: the least time between two offers to turn notifications on. */
    private static final long DIALOG_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    /**
     * Notifications are on for the app, and the channel, if made, is not switched off.
     */
    public static boolean isNotificationPermReady(Context context, MJNotificationChannel channel) {
        if (context == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || !manager.areNotificationsEnabled()) {
            return false;
        }
        NotificationChannel made = manager.getNotificationChannel(channel.getChannelId());
        return made == null || made.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * Opens the system's notification settings of the app.
     */
    public static void requestNotifyPerm(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MJLogger.e("PushDeviceTool", e);
        }
    }

    public static long showDialogInterval() {
        return DIALOG_INTERVAL;
    }
}
