package com.dradenix.iapi.weatherscene

import com.dradenix.api.IAPI
import com.dradenix.entity.ScenePreviewModel

/** Stores a theme's time-limited configurations with the hash of the data they came from. */
interface IScenePreviewUpdateApi : IAPI {
    fun update(themeId: String, list: List<ScenePreviewModel>, dataHash: String)
}
