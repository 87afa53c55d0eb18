/*
 * Turns push on or off through MJPushManager and records the choice in three preference stores.
 * pushSwitchStatus reads back only the SettingNotificationPrefer copy.
 */
package com.dradenix.mjweather.api

import android.preference.PreferenceManager
import com.dradenix.iapi.push.IPushSwitch
import com.dradenix.mjweather.setting.MessagePushKey
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.preferences.SettingNotificationPrefer
import com.dradenix.push.MJPushManager
import com.dradenix.tool.AppDelegate

class PushSwitchImpl : IPushSwitch {
    override fun pushSwitch(isOpen: Boolean) {
        if (isOpen) {
            MJPushManager.turnOnPush()
        } else {
            MJPushManager.turnOffPush()
        }
        val pref = DefaultPrefer()
        pref.setBoolean(MessagePushKey(), isOpen)
        SettingNotificationPrefer.getInstance()
            .setNotificationStat(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE, isOpen)
        // The same flag also goes to the default shared preferences under the constant's name in
        // lower case, e.g. pref_key_mn_new_message. apply writes it asynchronously.
        PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).edit()
            .putBoolean(
                SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE.name.toLowerCase(),
                isOpen
            ).apply()
    }

    override fun pushSwitchStatus(): Boolean {
        return SettingNotificationPrefer.getInstance().getNewMessageStat()
    }
}
