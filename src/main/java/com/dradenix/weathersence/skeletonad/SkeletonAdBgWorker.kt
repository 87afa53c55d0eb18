/*
 * Holds the actors of a skeleton background ad and decides whether a tap hits it. A tap counts
 * only while canClick is true, the egg actor exists and is visible, and a skeleton is set. The
 * screen point is then mapped into world space through the camera and tested against the
 * skeleton's bounding box. A hit returns an EggData carrying adId and the current click listener.
 * clearEggActor and removeAll only drop references; they do not touch the skeleton or the
 * listener.
 */
package com.dradenix.weathersence.skeletonad

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.scenes.scene2d.Actor
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonBounds
import com.dradenix.weathersence.sceneegg.EggData

@Deprecated("")
class SkeletonAdBgWorker {
    var skeActor: Actor? = null
    var eggActor: Actor? = null
    var eggMD5: String? = null
    var lastSkeActor: Actor? = null
    var lastEggActor: Actor? = null
    var blurActor: Actor? = null
    private var clickListener: OnSkeletonAdBgClickListener? = null

    var skeleton: Skeleton? = null
    var adId: Long = 0
    var canClick = true //是否允许点击

    private val skeletonBounds = SkeletonBounds()

    fun clearEggActor() {
        eggActor = null
        eggMD5 = null
    }

    fun removeAll() {
        skeActor = null
        eggActor = null
        eggMD5 = null
    }

    fun setOnClickListener(onSkeletonAdBgClickListener: OnSkeletonAdBgClickListener) {
        this.clickListener = onSkeletonAdBgClickListener
    }

    fun clearListener() {
        this.clickListener = null
    }

    /**
     * 检查点击
     */
    fun checkClick(x: Float, y: Float, camera: OrthographicCamera): EggData? {
        if (!canClick) {
            return null
        }
        // unproject maps screen coordinates, with y pointing down, into the camera's world space,
        // which is the space the skeleton bounds are computed in.
        val point = camera.unproject(Vector3(x, y, 0f))
        val isVisible = eggActor?.let { it.isVisible } ?: false
        skeleton?.also { skeleton ->
            if (isVisible) {
                // Bounds are recomputed on every check, so a skeleton that has moved or animated
                // since the last tap is tested where it is now.
                this.skeletonBounds.update(skeleton, true)
                // Only the combined axis-aligned box is tested, not the individual attachment
                // polygons.
                if (this.skeletonBounds.aabbContainsPoint(point.x, point.y)) {
                    return EggData(adId, true, 0, 0, "", "", true, this.clickListener)
                }
            }

        }
        return null
    }
}
