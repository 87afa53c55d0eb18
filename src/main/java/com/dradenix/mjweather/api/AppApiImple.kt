/*
 * Implements IAppApi by forwarding to the MJApplication instance and its static settings, and by
 * returning fixed build information.
 */
package com.dradenix.mjweather.api

import android.app.Application
import com.dradenix.iapi.app.IAppApi
import com.dradenix.mjweather.MJApplication
import com.dradenix.mjweather.sdk.SDKInitHelper
import com.dradenix.tool.AppDelegate

class AppApiImple : IAppApi {
    private var mApp: MJApplication? = null

    override fun initApp(app: Application) {
        // The cast throws if the Application is not an MJApplication; until this runs, mApp is
        // null and both canary setters do nothing.
        mApp = app as MJApplication?
    }

    override fun initSDK() {
        // Components are enabled before initSDK, and both calls use the application context from
        // AppDelegate rather than mApp, so this does not depend on initApp having run.
        val helper = SDKInitHelper()
        helper.enableComponents(AppDelegate.getAppContext())
        helper.initSDK(
            AppDelegate.getAppContext(),
            MJApplication.sIsGray,
            MJApplication.isDevelopMode(),
            MJApplication.sPKGChannel,
            MJApplication.sProcessName
        )
    }


    override fun BUILD_VERSION(): String {
        return "24a0d6a"
    }

    override fun BUILD_BRANCH_NAME(): String {
        return ""
    }

    override fun BUILD_TIMESTAMP(): Long {
        return 1598591496297L
    }

    override fun FLAVOR(): String {
        return "prod"
    }

    override fun BUILD_TYPE(): String {
        return "release"
    }

    override fun setBlockCanaryEnable(newValue: Boolean) {
        mApp?.setBlockCanaryEnable(newValue)
    }

    override fun setLeakCanaryEnable(newValue: Boolean) {
        mApp?.setLeakCanaryEnable(newValue)
    }
}
