package com.dradenix.credit.util

import com.dradenix.preferences.PreferenceNameEnum
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

/** What the credit module keeps: when the task tips were last reset. */
class CreditSharedPref : BasePreferences(AppDelegate.getAppContext()) {
    private object LastRefreshKey : IPreferKey {
        override fun name(): String = "LAST_REFRESH_TIP_STATUS_TIME"
    }

    private object TaskReceiveGuideKey : IPreferKey {
        override fun name(): String = "TASK_RECEIVE_GUIDE_SHOWN"
    }

    override fun getPreferenceName(): String = PreferenceNameEnum.MEMBER.toString() + "_credit"

    override fun getFileMode(): Int = android.content.Context.MODE_PRIVATE

    fun getLastRefreshTipStatusTimeMills(): Long = getLong(LastRefreshKey, 0L)

    fun setLastRefreshTipStatusTimeMills(mills: Long) {
        setLong(LastRefreshKey, mills)
    }

    /** Whether the "take your reward" guide of the task list has been shown. */
    var hasTaskReceiveGuideShown: Boolean
        get() = getBoolean(TaskReceiveGuideKey, false)
        set(value) {
            setBoolean(TaskReceiveGuideKey, value)
        }
}
