/*
 * Declares the app's start-up calls, its build facts and switches for two debug monitors.
 */
package com.dradenix.iapi.app

import android.app.Application
import com.dradenix.api.IAPI

/** The app's start and its build facts. */
interface IAppApi : IAPI {
    fun initApp(app: Application)
    fun initSDK()
    fun BUILD_VERSION(): String
    fun BUILD_BRANCH_NAME(): String
    fun BUILD_TIMESTAMP(): Long
    fun FLAVOR(): String
    fun BUILD_TYPE(): String
    /**
     * Turn the BlockCanary and LeakCanary monitors on or off.
     */
    fun setBlockCanaryEnable(newValue: Boolean)
    fun setLeakCanaryEnable(newValue: Boolean)
}
