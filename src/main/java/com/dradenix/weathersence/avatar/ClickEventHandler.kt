/*
 * Hit-tests a touch against a Spine skeleton's bounding-box attachments. When a touch is released
 * on one, it asks the avatar skin to play the interaction animation named after that attachment
 * for the current area. Callers set skeleton and viewport first; with either null, handleClick
 * returns false.
 */
package com.dradenix.weathersence.avatar

import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.viewport.Viewport
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonBounds
import com.esotericsoftware.spine.attachments.Attachment
import com.dradenix.areamanagement.MJAreaManager

class ClickEventHandler : IClickEventHandler {

    override var skeleton: Skeleton? = null
    override var viewport: Viewport? = null
    private val skeletonBounds = SkeletonBounds()

    /**
     * @return true if dispatched
     */
    override fun handleClick(rawX: Float, rawY: Float, actionUp: Boolean): Boolean {
        skeleton?.let {
            // Passing true also computes the axis-aligned box that the cheap check below relies
            // on, using the skeleton's current pose.
            skeletonBounds.update(it, true)
            viewport?.run {
                val v3 = unproject(Vector3(rawX, rawY, 0f))
                // The box test rejects most misses cheaply; only then the polygon test runs, which
                // yields the hit bounding-box attachment or null.
                if (skeletonBounds.aabbContainsPoint(v3.x, v3.y)) {
                    skeletonBounds.containsPoint(v3.x, v3.y)?.let { attachment ->
                        // dispatchAnimation
                        it.handleClick(actionUp, attachment)
                        // A hit reports true for down and up touches alike, though only an up
                        // touch plays an animation.
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun Skeleton.handleClick(actionUp: Boolean, attachment: Attachment) {
        if (actionUp) {
            AvatarSkin.getInstance().playInterActionAnimation(attachment.getName(), MJAreaManager.getCurrentArea())
        }
    }
}
