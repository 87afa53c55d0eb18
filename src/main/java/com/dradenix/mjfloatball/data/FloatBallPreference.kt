package com.dradenix.mjfloatball.data

import android.content.Context
import com.dradenix.tool.AppDelegate

/** The float ball's own settings: when its usage guide was last shown and the badges to show. */
class FloatBallPreference {
    private val prefs = AppDelegate.getAppContext().getSharedPreferences("float_ball_prefer", Context.MODE_PRIVATE)

    fun setShowFloatBallGuideTime(time: Long) {
        prefs.edit().putLong(KEY_GUIDE_TIME, time).apply()
    }

    fun getShowFloatBallGuideTime(): Long = prefs.getLong(KEY_GUIDE_TIME, 0L)

    fun setBadgeIds(ids: Set<String>) {
        prefs.edit().putStringSet(KEY_BADGES, ids).apply()
    }

    companion object {
        private const val KEY_GUIDE_TIME = "guide_time"
        private const val KEY_BADGES = "badge_ids"
    }
}
