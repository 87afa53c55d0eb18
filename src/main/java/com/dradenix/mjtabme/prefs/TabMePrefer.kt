/*
 * Reads and writes the profile tab's settings in a private preferences file named tab_me, using
 * two fixed keys.
 */
package com.dradenix.mjtabme.prefs

import android.content.Context
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

class TabMePrefer : BasePreferences(AppDelegate.getAppContext()) {
    companion object {
        /**
         * The keys live in the companion object, so every TabMePrefer instance reads and writes
         * the same names.
         */
        private val settingIconClickedKey = object : IPreferKey {
            override fun name() = "SETTING_ICON_CLICKED_VERSION"
        }

        private val headerLoginTipsKey = object : IPreferKey {
            override fun name() = "HEADER_LOGIN_TIPS"
        }
    }

    override fun getPreferenceName(): String = "tab_me"
    override fun getFileMode(): Int = Context.MODE_PRIVATE

    /**
     * Returns an empty string when nothing has been stored.
     */
    var headerLoginTips: String?
        set(value) = setString(headerLoginTipsKey, value)
        get() = getString(headerLoginTipsKey, "")

    /**
     * Returns 0 when the value was never set.
     */
    var settingIconClickedVersion: Int
        set(value) = setInt(settingIconClickedKey, value)
        get() = getInt(settingIconClickedKey, 0)
}
