/*
 * Stores one flag in the private preference file "sunglow_prefer" through BasePreferences: whether
 * the notification dialog was already shown.
 */
package com.dradenix.sunglow.utils

import android.content.Context
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

/** What the sunglow home page remembers: whether its notification dialog was shown. */
class SunglowPrefer private constructor() : BasePreferences(AppDelegate.getAppContext()) {

    /**
     * Key object for the stored entry; getBoolean and setBoolean find the flag by name().
     */
    private object NotifyDialogShow : IPreferKey {
        override fun name(): String = "NOTIFY_DIALOG_SHOW"
    }

    override fun getPreferenceName(): String = "sunglow_prefer"

    override fun getFileMode(): Int = Context.MODE_PRIVATE

    /**
     * Reads false until something sets it, so on a first launch the dialog counts as not yet
     * shown.
     */
    var notifyDialogShow: Boolean
        get() = getBoolean(NotifyDialogShow, false)
        set(value) = setBoolean(NotifyDialogShow, value)

    companion object {
        // Each call builds a new instance, and every instance uses the same preference file.
        @JvmStatic
        fun getSunglowPrefer(): SunglowPrefer = SunglowPrefer()
    }
}
