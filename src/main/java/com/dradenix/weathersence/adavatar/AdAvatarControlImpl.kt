/*
 * Forwards ad avatar requests for an area to MJScreen, using the area's cacheKey to pick the page
 * stage. Loading and playing are posted to the libGDX render thread. When Gdx.app is null they
 * report failure through the callback at once, while stopShowAdMona does nothing.
 */
package com.dradenix.weathersence.adavatar

import com.badlogic.gdx.Gdx
import com.dradenix.common.area.AreaInfo
import com.dradenix.weathersence.screen.MJScreen

class AdAvatarControlImpl(private val mMJScreen: MJScreen) : AdAvatarControl {

    override fun getAdAvatarPath(areaInfo: AreaInfo): String? {
        return mMJScreen.pageStageManager.getPageStage(areaInfo.cacheKey).adAvatarActor?.path
    }

    override fun loadAdMonaResource(areaInfo: AreaInfo, skelPath: String, atlasPath: String, callback: LoadAdMonaResourceCallback) {
        // With no running application nothing could be posted, so the caller is told of the
        // failure at once rather than never hearing back.
        if (Gdx.app == null) {
            callback.onLoadFail()
            return
        }
        // The key is read before posting, so the runnable uses the key as it was at call time, not
        // a later state of areaInfo.
        val cacheKey = areaInfo.cacheKey
        Gdx.app.postRunnable {
            mMJScreen.loadAdAvatar(cacheKey, skelPath, atlasPath, callback)
        }
    }

    override fun playAdMonaAnimation(areaInfo: AreaInfo, controlData: PlayControlData, playCallBack: PlayCallBack) {
        if (Gdx.app == null) {
            playCallBack.onPlayFail("app empty")
            return
        }
        val cacheKey = areaInfo.cacheKey
        Gdx.app.postRunnable {
            mMJScreen.playAdAvatarAnimation(cacheKey, controlData, playCallBack, false)
        }
    }

    override fun stopShowAdMona(areaInfo: AreaInfo) {
        val cacheKey = areaInfo.cacheKey
        // Clearing the stage's actor is what makes getAdAvatarPath return null afterwards.
        Gdx.app?.postRunnable {
            mMJScreen.pageStageManager.getPageStage(cacheKey).adAvatarActor = null
        }
    }
}
