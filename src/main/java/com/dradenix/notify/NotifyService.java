/*
 * Puts the current area's weather into an ongoing notification. startNotify quietly returns when
 * the context, the current area or the weather condition is missing. Otherwise it makes sure the
 * weather channel exists and posts the notification under NOTIFY_ID. clearNotification removes it
 * by that same ID.
 */
package com.dradenix.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

/** The current city's weather as a lasting notification in the status bar. */
public class NotifyService {

    /**
     * Both posting and cancelling use this ID, so a new post replaces the shown notification
     * instead of adding one.
     */
    public static final int NOTIFY_ID = 1001;

    public static void startNotify(Context context) {
        // The one-argument form keeps the system style.
        startNotify(context, true);
    }

    /** Shows or refreshes the notification; systemStyle keeps the system's own colours. */
    public static void startNotify(Context context, boolean systemStyle) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        AreaInfo area = MJAreaManager.getCurrentArea();
        Weather weather = area == null ? null : WeatherProvider.getInstance().getWeather(area);
        // Without a condition there is no temperature or text to show, so nothing is posted or
        // changed.
        if (weather == null || weather.mDetail == null || weather.mDetail.mCondition == null) {
            return;
        }
        MJNotificationChannel channel = MJNotificationChannel.WEATHER;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose ID already exists does not make a second channel, so this can
        // run on every refresh.
        manager.createNotificationChannel(new NotificationChannel(channel.getChannelId(), channel.getChannelName(), channel.getImportance()));
        Condition condition = weather.mDetail.mCondition;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, channel.getChannelId())
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(weather.mDetail.mCityName + " " + condition.mTemperature + "°")
                .setContentText(condition.mCondition)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        // Without a launch intent the notification has no tap action.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(app, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        if (!systemStyle) {
            builder.setColorized(true);
        }
        // Posting under NOTIFY_ID replaces any earlier notification from this service.
        manager.notify(NOTIFY_ID, builder.build());
    }

    public static void clearNotification(Context context) {
        if (context != null) {
            NotificationManagerCompat.from(context).cancel(NOTIFY_ID);
        }
    }
}
