/*
 * Public calls post their work to the libGDX render thread, except getCurrentPlayAnimation, which
 * reads the stage directly. Loading reads scene.atlas and then scene.skel from the wrapper's
 * absolute scene path. It then builds an actor that loops the animation named "animation" when one
 * exists, and puts the actor on the stage of the wrapper's city. The atlases map, keyed by city
 * cache key, holds each loaded atlas and disposes it when the city's ad is replaced or removed.
 */
package com.dradenix.weathersence.skeletonad

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonBinary
import com.dradenix.common.area.AreaInfo
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.screen.MJScreen
import java.io.File

/**
 * Loads a skeleton ad (its scene folder holds scene.atlas and scene.skel) onto the page stage of the
 * wrapper's city and plays it; every call that touches the stages runs on the render thread.
 */
class SkeletonAdBgBridgeImpl(private val screen: MJScreen) : SkeletonAdBgBridge {

    /**
     * Touched only inside posted runnables, so only on the render thread; it holds one atlas per
     * city cache key.
     */
    private val atlases = HashMap<Any?, TextureAtlas>()

    override fun getCurrentPlayAnimation(areaInfo: AreaInfo?): Array<String> {
        areaInfo ?: return emptyArray()
        return screen.pageStageManager.getPageStage(areaInfo.cacheKey).adBgActor?.paths ?: emptyArray()
    }

    override fun loadSkeletonResource(wrapper: SkeletonAdBgResourceWrapper, callBack: SkeletonAdBgCallBack) {
        val app = Gdx.app
        // Without a running app, the failure is reported on the caller's thread; the other reports
        // come from the render thread.
        if (app == null) {
            callBack.onLoadResourceFailed(wrapper.adId, IllegalStateException("no render thread"))
            return
        }
        app.postRunnable {
            var atlas: TextureAtlas? = null
            val actor = try {
                val loaded = TextureAtlas(Gdx.files.absolute(wrapper.scenePath + File.separator + "scene.atlas"))
                // Kept outside the try, so the catch can dispose an atlas that loaded before the
                // skeleton failed.
                atlas = loaded
                val data = SkeletonBinary(loaded).readSkeletonData(Gdx.files.absolute(wrapper.scenePath + File.separator + "scene.skel"))
                val state = AnimationState(AnimationStateData(data))
                // A skeleton with no animation of that name still loads, but its state gets no
                // track.
                data.findAnimation("animation")?.let { state.setAnimation(0, it, true) }
                SkeletonAdBgActor(screen.skeletonRenderer, Skeleton(data), state, wrapper.adId,
                        arrayOf(wrapper.eggPath, wrapper.scenePath))
            } catch (e: Throwable) {
                MJLogger.e("SkeletonAdBgBridgeImpl", e)
                atlas?.dispose()
                // Throwables that are not Exceptions, such as errors, are wrapped to fit the
                // callback's Exception parameter.
                callBack.onLoadResourceFailed(wrapper.adId, if (e is Exception) e else RuntimeException(e))
                return@postRunnable
            }
            callBack.onLoadResourceSuccess(wrapper.adId)
            actor.eggVisible = wrapper.isNeedShow
            screen.pageStageManager.getPageStage(wrapper.areaInfo.cacheKey).adBgActor = actor
            // put returns the city's previous atlas, which is disposed only after the new actor
            // has taken the old one's place on the stage.
            atlas?.let { atlases.put(wrapper.areaInfo.cacheKey, it)?.dispose() }
            callBack.onPlaySuccess(wrapper.adId)
        }
    }

    override fun setOnClickListener(areaInfo: AreaInfo?, listener: OnSkeletonAdBgClickListener) {
        areaInfo ?: return
        Gdx.app?.postRunnable { screen.pageStageManager.getPageStage(areaInfo.cacheKey).adBgClickListener = listener }
    }

    override fun removeAdBg(areaInfo: AreaInfo?) {
        areaInfo ?: return
        Gdx.app?.postRunnable {
            val stage = screen.pageStageManager.getPageStage(areaInfo.cacheKey)
            stage.adBgActor = null
            stage.adBgClickListener = null
            // The atlas is disposed after the actor leaves the stage, both on the render thread,
            // so no later frame draws its freed textures.
            atlases.remove(areaInfo.cacheKey)?.dispose()
        }
    }

    override fun removeAdBgEgg(areaInfo: AreaInfo?) {
        areaInfo ?: return
        Gdx.app?.postRunnable { screen.pageStageManager.getPageStage(areaInfo.cacheKey).adBgActor?.eggVisible = false }
    }

    override fun removeAll() {
        Gdx.app?.postRunnable {
            screen.pageStageManager.doOnAllPageStage { _, stage ->
                stage.adBgActor = null
                stage.adBgClickListener = null
            }
            // All cities' atlases are disposed only after every stage has dropped its ad actor.
            atlases.values.forEach { it.dispose() }
            atlases.clear()
        }
    }
}
