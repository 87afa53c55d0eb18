/*
 * Initializes the msa library with the application context when the sub-create callback fires,
 * only on Android 8.0 (API 26) and later; sub-destroy does nothing.
 */
package com.dradenix.register

import android.os.Build

import com.bun.miitmdid.core.JLibrary
import com.dradenix.api.APILifeCycle
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger

/**
 * 确保msa初始化
 */
class MSALifeCycleHelper : APILifeCycle {

    companion object {
        const val TAG = "MSALifeCycleHelper"
    }

    override fun onSubCreate() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // Any Throwable, including linkage errors, is logged and not rethrown.
        try {
            JLibrary.InitEntry(AppDelegate.getAppContext())
            MJLogger.i(TAG, "msa InitEntry")
        } catch (e: Throwable) {
            MJLogger.e(TAG, e)
        }

    }

    override fun onSubDestroy() {

    }
}
