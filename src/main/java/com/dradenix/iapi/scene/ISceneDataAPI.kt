package com.dradenix.iapi.scene

import com.dradenix.api.IAPI

/** Works on a scene's files. */
interface ISceneDataAPI : IAPI {
    fun generateBlurImgSync(folderStr: String): Boolean
}
