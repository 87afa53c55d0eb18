/*
 * Implements IFreeSceneApi by creating a new FreeSceneManager for each checkScene call and passing
 * the context straight to it.
 */
package com.dradenix.sence.scenestore.model.impl

import android.content.Context

import com.dradenix.iapi.scene.IFreeSceneApi
import com.dradenix.sence.scenestore.model.FreeSceneManager

class IFreeSceneApiImpl : IFreeSceneApi {
    override fun checkScene(context: Context) {
        FreeSceneManager().checkScene(context)
    }
}
