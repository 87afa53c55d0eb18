package com.dradenix.newliveview.camera.impl

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.compress.ICompressAPI

/** Offers the picture compression of the live view camera (ICompressAPI) to the other modules. */
class ICompressApiLifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(ICompressAPI::class.java, ICompressAPIImpl())
    }

    override fun onSubDestroy() {
        APIManager.unRegister(ICompressAPI::class.java)
    }
}
