/*
 * Turns each message the push SDK passes in into a posted notification. onHandleIntent reads the
 * pushParam JSON, parses it into PushData and asks PushTypeFactory for its type. Only a message
 * whose name matches a PushType goes further. That type builds the Intent for the main screen, and
 * this code adds the raw JSON to it. The same Intent is then wrapped in the notification's
 * PendingIntent and also handed to the float ball.
 */
package com.dradenix.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.base.notify.LockScreenPrefer;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.mjfloatball.FloatBallManager;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.tool.log.MJLogger;

/**
 * Where the push SDK hands the app's own messages (extra pushParam, the message JSON): a message
 * of a known kind is shown as a notification that opens its screen, kept for the lock-screen card
 * when the lock-screen setting is on, and handed to the float ball with its title.
 */
public class MJPushIntentService extends IntentService {
    static final String CHANNEL_ID = MJNotificationChannel.PUSH.getChannelId();

    public MJPushIntentService() {
        super("MJPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing or empty extra ends handling here, so param is non-empty
        // everywhere below.
        String param = intent == null ? null : intent.getStringExtra("pushParam");
        if (TextUtils.isEmpty(param)) {
            return;
        }
        PushData data;
        try {
            // A malformed JSON string makes Gson throw; the error is only logged and no
            // notification is posted.
            data = new Gson().fromJson(param, PushData.class);
        } catch (Exception e) {
            MJLogger.e("MJPushIntentService", e);
            return;
        }
        AbsPushType type = PushTypeFactory.buildPushType(data);
        // The factory returns null when name is missing or matches no PushType tag.
        if (type == null) {
            MJLogger.i("MJPushIntentService", "unknown push " + param);
            return;
        }
        if (SettingNotificationPrefer.getInstance().getLockScreenShow()) {
            new LockScreenPrefer().setLockScreenNotify(param);
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        // The channel is created only when absent, so later messages reuse the one already made.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, MJNotificationChannel.PUSH.getChannelName(),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = type.genPendingIntent(this);
        open.putExtra("pushParam", param);
        // The request code and the notification id both come from the JSON's hash. The same
        // message text therefore replaces its earlier notification and PendingIntent
        // (FLAG_UPDATE_CURRENT), while messages with different hashes show as separate entries.
        PendingIntent contentIntent = PendingIntent.getActivity(this, param.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(data.title)
                .setContentText(data.alert)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(param.hashCode(), notification);
        // The float ball gets the message only when it has a title; the notification is posted
        // either way.
        if (data.title != null) {
            FloatBallManager.INSTANCE.updatePush(data.title, open);
        }
    }
}
