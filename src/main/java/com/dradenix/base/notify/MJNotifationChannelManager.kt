/*
 * Brings the app's notification channels in line with the MJNotificationChannel enum on Android
 * 8.0 and later. It deletes the legacy "mj_alarm" channel, creates every enabled entry and deletes
 * every disabled one. Errors are logged and not thrown. Re-creating an existing channel does not
 * override importance the user has changed, which is why the created channel is read back and
 * checked.
 */
package com.dradenix.base.notify

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger

class MJNotifationChannelManager {

    companion object {

        const val TAG = "MJNotifationChannelManager"

        /**
         * set all channels
         * require API 26
         */
        @JvmStatic // java方式调用不用MJNotifationChannelManager.Companion
        fun createAllMJNotificationChannel() {
            // Notification channels exist only from API 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            try {
                val mNotificationManager = AppDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // 删除旧的mj_alarm通道
                deleteChannel(mNotificationManager, "mj_alarm")
                val values = MJNotificationChannel.values()
                for (notifyChannel in values) {
                    if (notifyChannel.enable) {
                        createChannel(AppDelegate.getAppContext(), notifyChannel)
                    } else {
                        deleteChannel(mNotificationManager, notifyChannel.channelId)
                    }
                }
            } catch (exception: Exception) {
                MJLogger.e(TAG, exception)
            }
        }

        private fun createChannel(context: Context, notifyChannel: MJNotificationChannel) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            // 创建通道
            val mChannelName = notifyChannel.channelName
            val mChannelDescription = notifyChannel.channelDesp
            val mChannelImportance = notifyChannel.importance
            val mChannel = NotificationChannel(notifyChannel.channelId, mChannelName, mChannelImportance)
            mChannel.description = mChannelDescription
            mChannel.enableVibration(notifyChannel.vibrate) // 是否震动
            mChannel.enableLights(notifyChannel.lights) //是否有呼吸灯
            // Only the MJ_ALARM entry shows its full content on the lock screen.
            if (MJNotificationChannel.MJ_ALARM == notifyChannel) {
                mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            //注册通道
            val mNotificationManager: NotificationManager? = context.getSystemService(NotificationManager::class.java)
            mNotificationManager?.createNotificationChannel(mChannel)
            // The channel is read back because the user's setting wins over the importance passed
            // in. IMPORTANCE_NONE means the user blocked it, and this is only logged.
            val notificationChannel = mNotificationManager?.getNotificationChannel(notifyChannel.channelId)
            //判断通道通知权限
            if (null != notificationChannel && notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) {
                MJLogger.w(TAG, "channel $mChannelName blocked by user")
            }
        }

        /**
         * The annotation only silences the API-level lint check, so callers must check the version
         * themselves. Each failure is caught here, so one failed deletion does not stop the loop
         * in the caller.
         */
        @TargetApi(Build.VERSION_CODES.O)
        private fun deleteChannel(manager: NotificationManager, channelId: String?) {
            try {
                manager.deleteNotificationChannel(channelId)
            } catch (t: Throwable) {
                MJLogger.e(TAG, t)
            }
        }
    }
}
