package com.dradenix.mjlockscreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.dradenix.base.notify.LockScreenPrefer
import com.dradenix.preferences.SettingNotificationPrefer
import com.dradenix.router.MJRouter
import com.dradenix.tool.log.MJLogger
import org.greenrobot.eventbus.EventBus

/**
 * Screen broadcasts, which only a registered receiver gets, for the lock-screen card: when the
 * screen turns off with a pushed notice waiting and the lock-screen setting on, the card opens
 * (lock/screen); every screen-off and unlock is told to an open card as a ListenUnlockEvent.
 */
class LockScreenNotifyReceiver : BroadcastReceiver() {

    private var registered = false

    fun register(context: Context) {
        if (registered) {
            return
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        context.registerReceiver(this, filter)
        registered = true
    }

    fun unregister(context: Context) {
        if (!registered) {
            return
        }
        registered = false
        try {
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            MJLogger.e("LockScreenNotify", e)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action ?: return
        EventBus.getDefault().post(ListenUnlockEvent(action))
        if (Intent.ACTION_SCREEN_OFF == action && SettingNotificationPrefer.getInstance().lockScreenShow
                && !TextUtils.isEmpty(LockScreenPrefer().lockScreenNotify)) {
            MJLogger.d("LockScreenNotify", "screen off, open the card")
            MJRouter.getInstance().build("lock/screen").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start(context)
        }
    }
}
