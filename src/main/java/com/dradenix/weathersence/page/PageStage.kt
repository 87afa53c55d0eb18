/*
 * Holds one city page's layered actors and draws them into a shared batch each frame: the weather
 * background, a fading-in ad background, then either the ad avatar or the weather avatar.
 * checkInit must follow setSceneData to load the background actor; draw opens its own batch pass
 * and closes it in a finally block. The weather avatar's noNeedDrawAvatar check is re-read from
 * AvatarConfig on the first frame and every 31st after.
 */
package com.dradenix.weathersence.page

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction
import com.esotericsoftware.spine.SkeletonRenderer
import com.esotericsoftware.spine.utils.SkeletonActor
import com.dradenix.common.area.AreaInfo
import com.dradenix.weatherprovider.data.Avatar
import com.dradenix.weathersence.actor.ImageActor
import com.dradenix.weathersence.adavatar.SkeletonAdAvatarActor
import com.dradenix.weathersence.assets.InterExterAssetsManager
import com.dradenix.weathersence.avatar.AvatarConfig
import com.dradenix.weathersence.data.PageStatus
import com.dradenix.weathersence.data.SceneData
import com.dradenix.weathersence.loader.ActorLoaderFactory
import com.dradenix.weathersence.skeletonad.OnSkeletonAdBgClickListener
import com.dradenix.weathersence.skeletonad.SkeletonAdBgActor

class PageStage(val cityKey: Int) {

    private val alphaAction = AlphaAction()

    var weatherBgActor: Actor? = null
    var weatherAvatarActor: SkeletonActor? = null

    /**
     * Assigning any value, null included, restarts a 0.4 s alpha fade from 0 to 1 that
     * drawBackgroundLayers applies to the ad background.
     */
    var adBgActor: SkeletonAdBgActor? = null
        set(value) {
            field = value
            alphaAction.setAlpha(1f)
            alphaAction.setDuration(0.4f)
            alphaAction.setColor(Color(Color.CLEAR))
            alphaAction.color.a = 0f
            alphaAction.restart()
        }

    var adAvatarActor: SkeletonAdAvatarActor? = null

    var adBgClickListener: OnSkeletonAdBgClickListener? = null

    var mSceneData: SceneData? = null

    var avatar: Avatar? = null

    var noNeedDrawAvatar: Boolean = false

    var useAnimation: Boolean = true

    val status: PageStatus = PageStatus()

    /**
     * Starts at 30 so the first avatar draw pushes it past 30 and evaluates noNeedDrawAvatar at
     * once.
     */
    var times: Int = 30

    val lastSceneData: String
        get() {
            // Empty string when no scene data has been set; otherwise the scene's MD5.
            return if (mSceneData == null) "" else mSceneData!!.mMD5
        }

    fun checkInit(actorLoaderFactory: ActorLoaderFactory,
                  skeletonRenderer: SkeletonRenderer,
                  interExterAssetsManager: InterExterAssetsManager) {
        // Nothing is loaded until setSceneData has supplied data.
        mSceneData?.let {
            if (useAnimation) {
                // The actor is reloaded only when it is missing or its kind disagrees with
                // useAnimation; otherwise it is kept. A preview scene has only an image actor.
                if (weatherBgActor == null || (weatherBgActor is ImageActor && !it.isPreviewResource)) {
                    weatherBgActor = actorLoaderFactory.loadSkeletonActor(skeletonRenderer, it, interExterAssetsManager)
                }
            } else {
                if (weatherBgActor == null || weatherBgActor !is ImageActor) {
                    weatherBgActor = actorLoaderFactory.loadSkeletonActor(skeletonRenderer, it, interExterAssetsManager)
                }
            }
        }
    }

    fun draw(batch: Batch, areaInfo: AreaInfo) {
        try {
            // Any pass left open by the caller is ended so this page runs its own begin/end pair;
            // finally closes it even if an actor throws.
            if (batch.isDrawing) {
                batch.end()
            }
            batch.begin()
            drawBackgroundLayers(batch)
            drawAvatarLayer(batch, areaInfo)
        } finally {
            if (batch.isDrawing) {
                batch.end()
            }
        }
    }

    private fun drawBackgroundLayers(batch: Batch) {
        weatherBgActor?.let {
            it.act(Gdx.graphics.deltaTime)
            it.draw(batch, 1f)
        }

        adBgActor?.let {
            if (!it.isVisible) return@let
            // The fade advances only while the ad background is visible, so a hidden one resumes
            // where it stopped.
            alphaAction.act(Gdx.graphics.deltaTime)
            it.act(Gdx.graphics.deltaTime)
            it.draw(batch, alphaAction.color.a)
        }
    }

    private fun drawAvatarLayer(batch: Batch, info: AreaInfo) {
        // A visible ad avatar takes precedence; the elvis branch runs only when it is null or
        // hidden, since let here returns Unit.
        adAvatarActor?.takeIf { it.isVisible }?.let {
            drawActorAvatar(batch, it)
        } ?: let {
            if (weatherAvatarActor == null) {
                return@let
            }
            if (!AvatarConfig.getInstance().isMonaAndAvatarSwitchOn()) {
                return@let
            }
            // Between refreshes the cached noNeedDrawAvatar is used, so AvatarConfig is not
            // queried every frame.
            times++
            if (times > 30) {
                noNeedDrawAvatar = AvatarConfig.getInstance().noNeedDrawAvatar(info)
                times = 0
            }
            // A static ad avatar, the quick-change view or the cached flag each suppress the
            // weather avatar.
            if (AvatarConfig.getInstance().isStaticAdAvatarShow(cityKey) || AvatarConfig.getInstance().isQuickChangeShow() || noNeedDrawAvatar) {
                return@let
            }
            if (!weatherAvatarActor!!.isVisible) {
                return@let
            }
            weatherAvatarActor!!.act(Gdx.graphics.deltaTime)
            weatherAvatarActor!!.draw(batch, 1f)
        }

    }

    /**
     * Applies the same static-ad and quick-change suppression as the weather avatar, without the
     * switch or noNeedDrawAvatar checks.
     */
    private fun drawActorAvatar(batch: Batch, actor: Actor) {
        if (AvatarConfig.getInstance().isStaticAdAvatarShow(cityKey)) {
            return
        }
        if (AvatarConfig.getInstance().isQuickChangeShow()) {
            return
        }
        actor.act(Gdx.graphics.deltaTime)
        actor.draw(batch, 1f)
    }

    fun onSizeChanged(originw: Int, originh: Int, w: Int, h: Int) {
        // Only image backgrounds are told about a size change; skeleton backgrounds are left
        // untouched.
        if (weatherBgActor is ImageActor) {
            (weatherBgActor as ImageActor).onSizeChanged()
        }
    }

    fun setSceneData(scene: SceneData) {
        // Only stores the data; checkInit replaces an existing background only under its kind
        // rule, not merely because the data changed.
        mSceneData = scene
    }
}
