/*
 * Keeps mood settings in a private preferences file named by PreferenceNameEnum.MJB_MOOD_CONF_RES:
 * a tips flag, a config version, and the config response stored as JSON text that Gson parses back
 * on read.
 */
package com.dradenix.mjweather.mjb.utils

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.dradenix.mjweather.mjb.http.MoodConfResp
import com.dradenix.preferences.PreferenceNameEnum
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

class MoodPrefer(context: Context = AppDelegate.getAppContext()) : BasePreferences(context) {
    override fun getPreferenceName() = PreferenceNameEnum.MJB_MOOD_CONF_RES.name

    override fun getFileMode(): Int {
        return Context.MODE_PRIVATE
    }

    fun getMoodAddTipsShow(): Boolean {
        // Returns true until setMoodAddTipsShow stores a value.
        return getBoolean(keyForType("add_show"), true)
    }

    fun setMoodAddTipsShow(hasShow: Boolean) {
        setBoolean(keyForType("add_show"), hasShow)
    }

    /**
     * Returns 0 when no version has been stored.
     */
    fun getMoodConfVer(): Int = getInt(keyForType("conf_ver"), 0)

    fun setMoodConfVer(value: Int) {
        setInt(keyForType("conf_ver"), value)
    }

    fun setMoodConfRes(value: String) {
        setString(keyForType("conf_res"), value)
    }


    fun getMoodConfRes(): MoodConfResp? {
        val confRes = getString(keyForType("conf_res"), "")
        // An absent or empty stored string yields null; malformed JSON makes Gson throw instead of
        // returning null.
        if (!TextUtils.isEmpty(confRes)) {
            return Gson().fromJson(confRes, MoodConfResp::class.java)
        }
        return null
    }

    /**
     * Prefixes every key with mood_, so conf_res becomes mood_conf_res. A new key object is built
     * on each call.
     */
    private fun keyForType(s: String): IPreferKey {
        val key: IPreferKey = object : IPreferKey {
            override fun name(): String {
                return "mood_$s"
            }
        }
        return key
    }

}
