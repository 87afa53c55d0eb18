/*
 * Exposes SceneData's synchronous blur-image generation for a folder through ISceneDataAPI,
 * returning its result unchanged.
 */
package com.dradenix.weathersence.data.impl

import com.dradenix.iapi.scene.ISceneDataAPI
import com.dradenix.weathersence.data.SceneData

class ISceneDataAPIImpl : ISceneDataAPI {
    override fun generateBlurImgSync(folderStr: String): Boolean {
        return SceneData.generateBlurImgSync(folderStr)
    }
}
