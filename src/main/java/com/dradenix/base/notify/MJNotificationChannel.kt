package com.dradenix.base.notify

import android.app.NotificationManager

/**
 * The app's notification channels; MJNotifationChannelManager creates the enabled ones and
 * deletes the others.
 */
enum class MJNotificationChannel(
    val channelId: String,
    val channelName: String,
    val channelDesp: String,
    val importance: Int,
    val enable: Boolean,
    val vibrate: Boolean,
    val lights: Boolean
) {
    WEATHER("mj_weather", "Weather", "Current weather in the notification bar", NotificationManager.IMPORTANCE_LOW, true, false, false),
    PUSH("mj_push", "Messages", "News and messages", NotificationManager.IMPORTANCE_DEFAULT, true, false, false),
    MJ_ALARM("mj_alarm_warn", "Alerts", "Weather alerts and reminders", NotificationManager.IMPORTANCE_HIGH, true, true, true)
}
