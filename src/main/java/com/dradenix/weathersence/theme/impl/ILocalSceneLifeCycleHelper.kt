package com.dradenix.weathersence.theme.impl

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.localscene.ILocalSceneApi

/** Offers the downloaded scene themes (ILocalSceneApi) to the other modules. */
class ILocalSceneLifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(ILocalSceneApi::class.java, ILocalSceneApiImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(ILocalSceneApi::class.java)
    }
}
