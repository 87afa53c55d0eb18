package com.dradenix.mjweather.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.app.IAppApi

/** Offers the app's start-up work (IAppApi) to the other modules; named in the service pool. */
class AppAPILifeCycle : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IAppApi::class.java, AppApiImple())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IAppApi::class.java)
    }
}
