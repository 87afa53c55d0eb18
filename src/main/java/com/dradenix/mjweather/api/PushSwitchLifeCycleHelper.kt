package com.dradenix.mjweather.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.push.IPushSwitch

/** Offers the push switch (IPushSwitch) to the other modules; named in the service pool. */
class PushSwitchLifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IPushSwitch::class.java, PushSwitchImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IPushSwitch::class.java)
    }
}
