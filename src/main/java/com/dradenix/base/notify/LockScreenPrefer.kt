package com.dradenix.base.notify

import android.content.Context
import com.dradenix.tool.AppDelegate

/**
 * Stored lock-screen state: the pushed notice waiting to be shown on the lock screen ("" when
 * there is none).
 */
class LockScreenPrefer {

    private val prefs = AppDelegate.getAppContext().getSharedPreferences("lock_screen_prefer", Context.MODE_PRIVATE)

    var lockScreenNotify: String
        get() = prefs.getString(KEY_NOTIFY, "") ?: ""
        set(value) {
            prefs.edit().putString(KEY_NOTIFY, value).apply()
        }

    companion object {
        private const val KEY_NOTIFY = "lock_screen_notify"
    }
}
