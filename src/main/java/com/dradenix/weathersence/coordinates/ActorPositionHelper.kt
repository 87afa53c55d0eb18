/*
 * Holds the avatar's placement and scale as process-wide state. For the new scene type,
 * calculateActorPositionFromNewScene must run first. It maps the screen corners into world
 * coordinates through the viewport and derives a scale against a 750-unit-wide design, plus a
 * variant for tall screens; the getters then build positions from these. The old scene type uses
 * the fixed coordinates from calculateActorPosition and a scale of 1.
 */
package com.dradenix.weathersence.coordinates

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.viewport.Viewport
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.avatar.SceneAvatarSizeHelper

object ActorPositionHelper {

    const val TAG = "ActorPositionHelper"

    /**
     * actor position in camera world
     */
    private var actorX: Float = 0f
    private var actorY: Float = 0f

    private var scale: Float = 0f
    private var fixedScale: Float = 0f

    /**
     * Being lateinit, these make the new-scene getters throw if read before
     * calculateActorPositionFromNewScene has run.
     */
    private lateinit var leftTopInGdxWord: Vector2
    private lateinit var rightBottomInGdxWorld: Vector2

    /**
     * fixed actor position for the old scene type
     */
    fun calculateActorPosition() {
        actorX = -15F
        actorY = -27F
    }

    fun calculateActorPositionFromNewScene(viewport: Viewport) {
        val leftTopAndroid = Vector2(0f, 0f)
        val rightBottomAndroid = Vector2(Gdx.graphics.backBufferWidth.toFloat(), Gdx.graphics.backBufferHeight.toFloat())
        // Unprojecting flips screen y, so the two corners give the world's left/top and
        // right/bottom edges; only x feeds the scale.
        leftTopInGdxWord = viewport.unproject(leftTopAndroid)
        rightBottomInGdxWorld = viewport.unproject(rightBottomAndroid)
        // scale relative to a 750 wide design
        scale = (rightBottomInGdxWorld.x - leftTopInGdxWord.x) / 750
        // On tall screens the scale is tied to height instead: for 1080x2400, 750/1080*2400/1656
        // is about 1.006, times scale.
        fixedScale = if (isLongScreen(Gdx.graphics.backBufferHeight.toFloat(), Gdx.graphics.backBufferWidth.toFloat())) {
            750f / Gdx.graphics.backBufferWidth.toFloat() * Gdx.graphics.backBufferHeight.toFloat() / 1656 * scale
        } else {
            scale
        }
        MJLogger.d(TAG, "leftTopAndroid is $leftTopAndroid")
        MJLogger.d(TAG, "rightBottomInGdxWorld is $rightBottomAndroid")
        MJLogger.d(TAG, "leftTopInGdxWord is $leftTopInGdxWord")
        MJLogger.d(TAG, "rightBottomInGdxWorld is $rightBottomInGdxWorld")
        MJLogger.d(TAG, "scale is $scale")
    }

    fun getActorScale(newSceneType: Boolean, fixLongScreen: Boolean = false) = if (newSceneType) {
        if (fixLongScreen) {
            fixedScale
        } else {
            scale
        }
    } else {
        1.0f
    }

    fun getDySceneActor(newSceneType: Boolean, fixLongScreen: Boolean = false): Vector2 {
        return if (newSceneType) {
            // The dynamic avatar sits 1334 scaled design units above the scene offset, flush with
            // the visible left edge.
            Vector2(leftTopInGdxWord.x, SceneAvatarSizeHelper.get8SceneOffset() + getActorScale(newSceneType, fixLongScreen) * 1334)
        } else {
            Vector2(actorX, SceneAvatarSizeHelper.get8SceneOffset() + actorY)
        }
    }

    fun getStaticSceneActor(newSceneType: Boolean, fixLongScreen: Boolean = false): Vector2 {
        return if (newSceneType) {
            Vector2(leftTopInGdxWord.x, SceneAvatarSizeHelper.get8SceneOffset() + getActorScale(newSceneType, fixLongScreen) * -68)
        } else {
            Vector2(actorX, SceneAvatarSizeHelper.get8SceneOffset() + actorY)
        }
    }

    /**
     * 是否为长屏手机
     */
    private fun isLongScreen (height: Float, width: Float): Boolean {
        // For example, 2400/1080 is about 2.22, so it counts as long.
        return height / width > 2.208f
    }

}
