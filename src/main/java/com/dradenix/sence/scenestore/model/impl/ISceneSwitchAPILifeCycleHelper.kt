package com.dradenix.sence.scenestore.model.impl

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.scene.ISceneSwitchHelperApi

/** Offers saving and restoring the user's scene (ISceneSwitchHelperApi) to the other modules. */
class ISceneSwitchAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(ISceneSwitchHelperApi::class.java, ISceneSwitchHelperApiImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(ISceneSwitchHelperApi::class.java)
    }
}
