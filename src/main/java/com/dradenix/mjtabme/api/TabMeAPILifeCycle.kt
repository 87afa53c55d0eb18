package com.dradenix.mjtabme.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.tabme.ITabMeAPI

/** The me tab's place in the service pool: it answers ITabMeAPI. */
class TabMeAPILifeCycle : APILifeCycle {

    override fun onSubCreate() {
        APIManager.register(ITabMeAPI::class.java, TabMeAPIImpl())
    }

    override fun onSubDestroy() {}
}
