// Stand-in for the Getui push SDK's com.igexin.sdk.PushService (not served by any registry).
// No message arrives by itself: a start command whose intent carries a pushed message ("msg",
// with cid, appid, taskid, messageid, noshow) is handed to the notification part of the SDK
// (com.valnozo.sdk.notification.NotificationHelper), as the SDK does with what its server sends; an
// app message ("pushParam", the app's message JSON) goes to the intent service the app registered
// with PushManager.registerPushIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnozo.sdk.notification.NotificationHelper;

public class PushService extends Service {
    /** Status reported for a message as it is received. */
    public static final String STATUS_RECEIVED = "10001";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("msg")) {
            NotificationHelper.handleReceivedIntent(this, intent, STATUS_RECEIVED);
        }
        Class<?> intentService = PushManager.getInstance().getIntentServiceClass();
        if (intent != null && intent.hasExtra("pushParam") && intentService != null) {
            startService(new Intent(this, intentService).putExtra("pushParam", intent.getStringExtra("pushParam")));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
