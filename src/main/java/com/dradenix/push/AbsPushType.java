package com.dradenix.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * A pushed message of a known kind and where tapping it leads: the main screen, told the kind
 * (push_type) and the message, which then opens the message's screen.
 */
public class AbsPushType {
    static final String MAIN_ACTIVITY = "com.dradenix.mjweather.MainActivity";

    protected final PushType type;
    protected final PushData data;

    AbsPushType(PushType type, PushData data) {
        this.type = type;
        this.data = data;
    }

    public Intent genPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), MAIN_ACTIVITY));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push_type", type.getTag());
        intent.putExtra("push_title", data.title);
        intent.putExtra("push_alert", data.alert);
        intent.putExtra("city_id", data.city_id);
        return intent;
    }

    /**
     * Where the lock-screen card leads once unlocked: the same place as the notification.
     */
    public Intent getLockPendingIntent(Context context) {
        return genPendingIntent(context);
    }
}
