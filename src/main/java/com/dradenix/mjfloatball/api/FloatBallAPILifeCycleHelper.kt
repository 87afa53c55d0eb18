/*
 * Registers the float ball and its settings service with APIManager when the module starts, and
 * removes both when it stops. Each settings call creates a new preference object and writes
 * straight into it, so no state is kept between calls. The rollout share and the blacklist flag go
 * to DefaultPrefer, and the badge ids go to FloatBallPreference.
 */
package com.dradenix.mjfloatball.api

import android.os.Build
import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.floatball.IFloatBallAPI
import com.dradenix.iapi.floatball.IFloatBallManager
import com.dradenix.mjfloatball.FloatBallManager
import com.dradenix.mjfloatball.data.FloatBallPreference
import com.dradenix.preferences.DefaultPrefer

/**
 * Offers the float ball (IFloatBallManager) and its server settings (IFloatBallAPI): the share of
 * devices that get it, the device models that don't, and the badges to show.
 */
class FloatBallAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IFloatBallManager::class.java, FloatBallManager)
        APIManager.register(IFloatBallAPI::class.java, object : IFloatBallAPI {
            override fun updateConfig(percent: Array<String>?, blacklist: Array<String>?) {
                val prefer = DefaultPrefer()
                // Only the first entry counts, after trimming: ["  30 "] stores 30. A null or
                // empty array, or text such as "abc", keeps the stored share.
                percent?.firstOrNull()?.trim()?.toIntOrNull()?.let { prefer.floatBallPercent = it }
                if (blacklist != null) {
                    // A null list keeps the stored flag, but an empty list sets it to false. The
                    // model matches regardless of case.
                    prefer.setFloatBallBlackState(blacklist.any { it.equals(Build.MODEL, ignoreCase = true) })
                }
            }

            override fun updateBadgeConfig(badgeIds: Array<String>?) {
                // A null array clears the stored badges, and duplicate ids collapse into one.
                FloatBallPreference().setBadgeIds(badgeIds?.toSet() ?: emptySet())
            }
        })
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IFloatBallManager::class.java)
        APIManager.unRegister(IFloatBallAPI::class.java)
    }
}
