/*
 * Watches the system-alert-window app op for this app's own package and passes each change (op
 * name, package name) to the supplied callback. The AppOpsManager and the OnOpChangedListener are
 * each created lazily once and then reused. Because of this, unregister stops the same listener
 * instance that register started. Below API 23 both methods return without doing anything.
 */
package com.dradenix.mjfloatball.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import com.dradenix.tool.AppDelegate

class FloatOpsListener(private val onAppOpsChange: (String, String) -> Unit) {

    private val appOpsManagerLazy = lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppDelegate.getAppContext()
                .getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        } else {
            null
        }
    }

    /**
     * Built once so that the object passed to stopWatchingMode is the same one passed to
     * startWatchingMode; a fresh lambda on each call would not match the registered one.
     */
    private val appOpsChangeListenerLazy = lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager.OnOpChangedListener { op: String, packageName: String ->
                onAppOpsChange.invoke(op, packageName)
            }
        } else {
            null
        }
    }

    fun register() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        // The system service lookup may yield no AppOpsManager, and then watching is skipped.
        val appOpsManager = getAppOpsManager() ?: return
        val opsListener = getAppOpsChangeListener() ?: return
        appOpsManager.startWatchingMode(
            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
            AppDelegate.getAppContext().packageName,
            opsListener
        )
    }

    fun unregister() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val appOpsManager = getAppOpsManager() ?: return
        val opsListener = getAppOpsChangeListener() ?: return
        appOpsManager.stopWatchingMode(opsListener)
    }

    private fun getAppOpsManager() = appOpsManagerLazy.value

    private fun getAppOpsChangeListener() = appOpsChangeListenerLazy.value
}
