package com.dradenix.iapi.scene

import android.content.Context
import com.dradenix.api.IAPI

/** Checks the free weather scenes. */
interface IFreeSceneApi : IAPI {
    fun checkScene(context: Context)
}
