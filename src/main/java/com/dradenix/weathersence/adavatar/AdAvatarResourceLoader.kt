/*
 * Builds a hidden Spine ad avatar actor from an absolute skeleton and atlas path and hangs it on a
 * PageStage. The skeleton is scaled from the avatar config and the screen height, then placed with
 * SceneAvatarSizeHelper. The result goes to the callback: onLoadSuccess with the skeleton path, or
 * onLoadFail if the skeleton file cannot be read.
 */
package com.dradenix.weathersence.adavatar

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.utils.viewport.Viewport
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonBinary
import com.esotericsoftware.spine.SkeletonData
import com.esotericsoftware.spine.SkeletonRenderer
import com.esotericsoftware.spine.utils.SkeletonActor
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.avatar.AvatarConfig
import com.dradenix.weathersence.avatar.SceneAvatarSizeHelper
import com.dradenix.weathersence.page.PageStage

class AdAvatarResourceLoader {

    fun load(renderer: SkeletonRenderer, pageStage: PageStage, skelPath: String, atlasPath: String, callback: LoadAdMonaResourceCallback, viewport: Viewport) {
        val min = AvatarConfig.getInstance().screenY
        val height = AvatarConfig.getInstance().staticAvatarHeight
        // The scale is 0.63 times the static avatar height over the back buffer height less twice
        // screenY. For example, height 1800, buffer 2000 and screenY 100 give 0.63 × 1800 / 1800 =
        // 0.63.
        val scale = 0.63f * (height / (Gdx.graphics.backBufferHeight - 2 * min))
        val atlas = TextureAtlas(Gdx.files.absolute(atlasPath))
        val skeletonBinary = SkeletonBinary(atlas)
        // The scale must be set before readSkeletonData, because SkeletonBinary applies it while
        // reading bone and attachment sizes.
        skeletonBinary.setScale(scale)
        val skeletonData: SkeletonData = try {
            skeletonBinary.readSkeletonData(Gdx.files.absolute(skelPath))
        } catch (e : Throwable) {
            MJLogger.e("AdAvatarResourceLoader", e)
            // The atlas's textures are released on failure, since no actor will own them.
            atlas.dispose()
            callback.onLoadFail()
            return
        }
        val skeleton = Skeleton(skeletonData)//带入人体骨架数据
        val animationStateData = AnimationStateData(skeletonData)
        val animationState = AnimationState(animationStateData)//带入动画数据和人体骨架数据
        val skeletonActor = SkeletonAdAvatarActor(renderer, skeleton, animationState, skelPath)
        // The actor stays hidden until SkeletonAdAvatarActor.playAnimation makes it visible.
        skeletonActor.isVisible = false
        layoutActor(skeletonActor, viewport)
        // This replaces any earlier ad actor on the stage, and it is this actor's path that
        // getAdAvatarPath later reports.
        pageStage.adAvatarActor = skeletonActor
        callback.onLoadSuccess(skelPath)
    }

    /**
     * Position comes from SceneAvatarSizeHelper's avatar coordinates and screen position for the
     * given viewport. A null actor is skipped.
     */
    private fun layoutActor(actor: SkeletonActor?, viewport: Viewport) {
        val avatarSizeHelper = SceneAvatarSizeHelper(AppDelegate.getAppContext())
        val avatarXY = avatarSizeHelper.avatarXY
        val screenPosition = avatarSizeHelper.getScreenPosition()
        if (actor != null) {
            SceneAvatarSizeHelper.layoutAvatar(actor, avatarXY, screenPosition, viewport)
        }
    }

    companion object {}

}
