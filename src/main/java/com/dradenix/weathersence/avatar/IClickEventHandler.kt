package com.dradenix.weathersence.avatar

import com.badlogic.gdx.utils.viewport.Viewport
import com.esotericsoftware.spine.Skeleton

/** Hit-tests a touch against the avatar skeleton drawn through [viewport]. */
interface IClickEventHandler {
    var skeleton: Skeleton?
    var viewport: Viewport?

    /** @return true if the touch hit the avatar */
    fun handleClick(rawX: Float, rawY: Float, actionUp: Boolean): Boolean
}
