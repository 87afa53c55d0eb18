package com.dradenix.register

import android.os.Handler
import android.os.Looper
import com.dradenix.http.register.RegisterAndroidUserRequest
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools

/**
 * The device's registration with the register server. A registered device keeps an id as its
 * user id (ProcessPrefer); the answer carries no id of its own, so the device's Android ID, which
 * the request sends among the device's ids, stands for it.
 */
object DeviceIDManager {
    private const val TAG = "DeviceIDManager"

    fun interface RegisterCallback {
        fun onRegisterDone(success: Boolean)
    }

    fun hasDeviceID(): Boolean {
        val id = ProcessPrefer().userID
        return !id.isNullOrEmpty() && id != "0"
    }

    /** Registers on the calling thread; true when the server accepted the device. */
    fun registerDeviceSync(): Boolean {
        val resp = try {
            RegisterAndroidUserRequest(null).executeSync()
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            null
        }
        if (resp == null || !resp.OK()) {
            MJLogger.w(TAG, "register failed: " + (resp?.desc ?: "no answer"))
            return false
        }
        ProcessPrefer().userID = DeviceTool.getAndroidID()
        return true
    }

    /** Registers on a pool thread (unless registered and not forced); answers on the main thread. */
    fun registerDevice(callback: RegisterCallback?, force: Boolean) {
        MJPools.executeWithMJThreadPool {
            val success = if (!force && hasDeviceID()) true else registerDeviceSync()
            Handler(Looper.getMainLooper()).post { callback?.onRegisterDone(success) }
        }
    }

    /** Records whether an Xposed bridge is loaded into the process. */
    fun eventXposed() {
        val hooked = try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge")
            true
        } catch (e: Throwable) {
            false
        }
        MJLogger.i(TAG, "xposed loaded: $hooked")
    }

    /** Device fingerprint report; this build has no fingerprint service, so it only logs. */
    fun shumeng(extra: Any?) {
        MJLogger.i(TAG, "fingerprint report skipped")
    }
}
