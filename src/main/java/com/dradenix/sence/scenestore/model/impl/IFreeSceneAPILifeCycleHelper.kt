package com.dradenix.sence.scenestore.model.impl

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.scene.IFreeSceneApi

/** Offers the check of scenes free for a time (IFreeSceneApi) to the other modules. */
class IFreeSceneAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IFreeSceneApi::class.java, IFreeSceneApiImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IFreeSceneApi::class.java)
    }
}
