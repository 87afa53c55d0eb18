/*
 * Registers an IScenePreviewUpdateApi on sub-create and unregisters it on sub-destroy. Each update
 * is compared with the hash stored for the theme; a new hash saves the list and hash through
 * ThemePreviewRepository and then reloads the scene data manager.
 */
package com.dradenix.weathersence.predistributed.impl

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.entity.ScenePreviewModel
import com.dradenix.iapi.weatherscene.IScenePreviewUpdateApi
import com.dradenix.weathersence.MJSceneDataManager
import com.dradenix.weathersence.predistributed.ScenePreviewUpdate
import com.dradenix.weathersence.predistributed.ThemePreviewRepository

/**
 * Offers IScenePreviewUpdateApi: a theme's configurations are stored when their data changed, and
 * the scene reloads when the theme is the one in use.
 */
class ISceneUpdateLifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IScenePreviewUpdateApi::class.java, object : IScenePreviewUpdateApi {
            override fun update(themeId: String, list: List<ScenePreviewModel>, dataHash: String) {
                // Repeated deliveries of the same data cost no write and no reload; a theme with
                // no stored hash reads as null and so always counts as changed.
                if (ThemePreviewRepository.getCurrentDataHash(themeId) == dataHash) {
                    return
                }
                ThemePreviewRepository.updateResource(themeId, list, ScenePreviewUpdate(themeId, dataHash))
                MJSceneDataManager.instance.reload(null)
            }
        })
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IScenePreviewUpdateApi::class.java)
    }
}
