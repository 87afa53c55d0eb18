package com.dradenix.mjlunarphase.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.phase.IPhaseAPI

/** The lunar phase module's start: offers the moon at a place and time as IPhaseAPI. */
class PhaseAPILifeCycleHelper : APILifeCycle {

    override fun onSubCreate() {
        APIManager.register(IPhaseAPI::class.java, PhaseAPIImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IPhaseAPI::class.java)
    }
}
