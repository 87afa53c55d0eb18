package com.dradenix.iapi.scene

import com.dradenix.api.IAPI

/** The current weather scene. */
interface ISceneAPI : IAPI {
    /** The blurred picture of the current scene. */
    fun getBlurPath(): String?
}
