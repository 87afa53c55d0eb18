package com.dradenix.credit.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.credit.ICreditApi

/** Starts the credit module: offers ICreditApi to the others. */
class CreditAPILifeCycle : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(ICreditApi::class.java, CreditApiImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(ICreditApi::class.java)
    }
}
