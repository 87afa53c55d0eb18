/*
 * Maps a tapped push intent to the screen it should open. doInBackground reads the push_type extra
 * and picks a target activity. onPostExecute then starts it from the application context. The
 * incoming intent is copied, so all its extras reach the target; only its component and flags
 * change.
 */
package com.dradenix.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dradenix.bus.Bus;
import com.dradenix.push.event.EveryDayWeatherEvent;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

/**
 * Opens the screen a tapped push message is about: alerts the alert screen, short-time forecasts
 * the rain screen; a weather subscription stays on the main screen, whose weather page shows it as
 * the daily weather dialog.
 */
class PushNotifyDistributor extends MJAsyncTask<Intent, Void, Intent> {
    static final String ALERT_ACTIVITY = "com.dradenix.warn.alert.WeatherAlertActivity";
    static final String SHORT_TIME_ACTIVITY = "com.dradenix.shorttime.shorttimedetail.ShortTimeCastActivity";

    PushNotifyDistributor() {
        super(ThreadPriority.NORMAL);
    }

    @Override
    protected Intent doInBackground(Intent... intents) {
        Intent source = intents.length > 0 ? intents[0] : null;
        if (source == null) {
            return null;
        }
        // fromTag returns null for a missing or unknown tag, which matches no branch and ends with
        // a null result.
        PushType type = PushType.fromTag(source.getStringExtra("push_type"));
        String target = null;
        if (type == PushType.WEATHER_ALERT) {
            target = ALERT_ACTIVITY;
        } else if (type == PushType.SHORT_FORECAST) {
            target = SHORT_TIME_ACTIVITY;
        } else if (type == PushType.WEATHER_SUBSCRIBE) {
            // The subscription case only posts the event and leaves target null, so no screen is
            // started for it.
            Bus.getInstance().post(new EveryDayWeatherEvent(source.getStringExtra("push_title"),
                    source.getStringExtra("push_alert"), type.getTag()));
        }
        if (target == null) {
            return null;
        }
        Context context = AppDelegate.getAppContext();
        Intent intent = new Intent(source);
        intent.setComponent(new ComponentName(context.getPackageName(), target));
        // setFlags replaces the copied flags, so the source's CLEAR_TOP is dropped. NEW_TASK is
        // needed because the start comes from the application context rather than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onPostExecute(Intent intent) {
        super.onPostExecute(intent);
        if (intent == null) {
            return;
        }
        // A missing target activity or any other start failure is logged instead of crashing.
        try {
            AppDelegate.getAppContext().startActivity(intent);
        } catch (Exception e) {
            MJLogger.e("PushNotifyDistributor", e);
        }
    }
}
