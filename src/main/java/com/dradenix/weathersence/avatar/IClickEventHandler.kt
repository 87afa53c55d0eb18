package com.dradenix.weathersence.avatar

import com.badlogic.gdx.graphics.Camera
import com.esotericsoftware.spine.Skeleton

/** Hit-tests a touch against the avatar skeleton drawn through [camera]. */
interface IClickEventHandler {
    var skeleton: Skeleton?
    var camera: Camera?

    /** @return true if the touch hit the avatar */
    fun handleClick(rawX: Float, rawY: Float, actionUp: Boolean): Boolean
}
