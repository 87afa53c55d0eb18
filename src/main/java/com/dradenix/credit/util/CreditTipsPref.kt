/*
 * Remembers, per task number, whether a task's done toast was shown, in its own private preference
 * file; a task never written reads as not shown.
 */
package com.dradenix.credit.util

import com.dradenix.preferences.PreferenceNameEnum
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

/** Which tasks' "done" toast has been shown, by task number; cleared each day. */
class CreditTipsPref : BasePreferences(AppDelegate.getAppContext()) {
    private class TaskKey(private val num: Int) : IPreferKey {
        /**
         * One key per task, so task 7 uses "TIPS_SHOWN_7".
         */
        override fun name(): String = "TIPS_SHOWN_$num"
    }

    override fun getPreferenceName(): String = PreferenceNameEnum.MEMBER.toString() + "_credit_tips"

    override fun getFileMode(): Int = android.content.Context.MODE_PRIVATE

    fun getHasTipsShown(taskNum: Int): Boolean = getBoolean(TaskKey(taskNum), false)

    fun setHasTipsShown(taskNum: Int, shown: Boolean) {
        setBoolean(TaskKey(taskNum), shown)
    }
}
