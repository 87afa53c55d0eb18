package com.dradenix.weathersence.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.scene.ISceneAPI
import com.dradenix.weathersence.MJSceneManager

/** Offers the current scene (ISceneAPI: its blurred picture) to the other modules. */
class SceneAPILifeCycle : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(ISceneAPI::class.java, object : ISceneAPI {
            override fun getBlurPath(): String? = MJSceneManager.getInstance().blurPath?.toString()
        })
    }

    override fun onSubDestroy() {
        APIManager.unRegister(ISceneAPI::class.java)
    }
}
