package com.dradenix.account.data.impl

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.account.IAccountAPI

/**
 * The account module's start: offers the signed-in user to the other modules as IAccountAPI.
 */
class IAccountLifeCycleHelper : APILifeCycle {

    override fun onSubCreate() {
        APIManager.register(IAccountAPI::class.java, IAccountAPIImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IAccountAPI::class.java)
    }
}
