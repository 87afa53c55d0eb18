package com.dradenix.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/** Sets and cancels the app's alarms on the system alarm service. */
public class MJAlarmManager {

	public enum TriggerType {
		/** The trigger time is wall-clock time (System.currentTimeMillis). */
		TRIGGER_TYPE_CURRENT_TIME_MILLIS,
		/** The trigger time is time since boot (SystemClock.elapsedRealtime). */
		TRIGGER_TYPE_ELAPSED_REALTIME
	}

	public static void setSystemAlarm(Context context, TriggerType type, long triggerAtMillis, PendingIntent operation) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (manager == null || operation == null) {
			return;
		}
		int alarmType = type == TriggerType.TRIGGER_TYPE_ELAPSED_REALTIME ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.RTC_WAKEUP;
		manager.set(alarmType, triggerAtMillis, operation);
	}

	public static void cancelSystemAlarm(Context context, PendingIntent operation) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (manager != null && operation != null) {
			manager.cancel(operation);
		}
	}
}
