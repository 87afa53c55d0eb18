package com.dradenix.iapi.floatball

import com.dradenix.api.IAPI

/** The float ball's settings from the server's dynamic configuration. */
interface IFloatBallAPI : IAPI {
    fun updateConfig(percent: Array<String>?, blacklist: Array<String>?)
    fun updateBadgeConfig(badgeIds: Array<String>?)
}
