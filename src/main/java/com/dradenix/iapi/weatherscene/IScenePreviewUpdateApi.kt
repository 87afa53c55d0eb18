package com.dradenix.iapi.weatherscene

import com.dradenix.api.IAPI
import com.dradenix.entity.ScenePreviewModel

/** Updates a scene's preview pictures when their description changed. */
interface IScenePreviewUpdateApi : IAPI {
    fun update(themeId: String, models: List<ScenePreviewModel>, md5: String)
}
