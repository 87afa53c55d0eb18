/*
 * Registers IOnePixelAPI on module start and unregisters it on stop. Each config update overwrites
 * a single boolean in the one_pixel preferences file. The file and key names are public constants.
 */
package com.dradenix.mjlockscreen.onepixelactivity.api

import android.content.Context
import android.os.Build
import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.onePixel.IOnePixelAPI
import com.dradenix.tool.AppDelegate

/**
 * Offers IOnePixelAPI: the server's device blacklist for the one-pixel screen, kept as whether
 * this device model is on it.
 */
class OnePixelAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IOnePixelAPI::class.java, object : IOnePixelAPI {
            override fun updateConfig(blacklist: Array<String>?) {
                // A null list stores false, which clears an earlier listing. Matching ignores
                // case, so an entry "abc-1" matches the model "ABC-1".
                val listed = blacklist?.any { it.equals(Build.MODEL, ignoreCase = true) } ?: false
                AppDelegate.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putBoolean(KEY_BLACKLISTED, listed).apply()
            }
        })
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IOnePixelAPI::class.java)
    }

    companion object {
        const val PREFS = "one_pixel"
        const val KEY_BLACKLISTED = "blacklisted"
    }
}
