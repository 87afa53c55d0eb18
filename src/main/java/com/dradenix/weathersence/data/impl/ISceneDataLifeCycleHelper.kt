package com.dradenix.weathersence.data.impl

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.scene.ISceneDataAPI

/** Offers the scene file work (ISceneDataAPI) to the other modules. */
class ISceneDataLifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(ISceneDataAPI::class.java, ISceneDataAPIImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(ISceneDataAPI::class.java)
    }
}
