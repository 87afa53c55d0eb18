package com.dradenix.weathersence.data.impl

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.weatherscene.IWeatherSceneApi

/** Offers the scene in use (IWeatherSceneApi) to the other modules. */
class IWeaterSceneLifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IWeatherSceneApi::class.java, IWeatherSceneApiImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IWeatherSceneApi::class.java)
    }
}
