package com.dradenix.register

import com.dradenix.http.register.RegisterAndroidUserRequest
import com.dradenix.http.weather.entity.RegisterResp
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.log.MJLogger

/**
 * The device's id with the app's servers (ProcessPrefer's user id): registers the device once and
 * keeps the id the server gives.
 */
object DeviceIDManager {
    private const val TAG = "DeviceIDManager"

    fun interface RegisterCallback {
        fun onRegisterDone(success: Boolean)
    }

    fun hasDeviceID(): Boolean = ProcessPrefer().userID.isNotEmpty()

    /** Registers on this thread; true when the device has an id afterwards. */
    fun registerDeviceSync(): Boolean {
        return keep(RegisterAndroidUserRequest(null).executeSync())
    }

    /**
     * Registers in the background and tells the callback on the main thread. A device that has an
     * id is told at once, unless force is set.
     */
    fun registerDevice(callback: RegisterCallback?, force: Boolean) {
        if (!force && hasDeviceID()) {
            callback?.onRegisterDone(true)
            return
        }
        RegisterAndroidUserRequest(null).execute(object : MJHttpCallback<RegisterResp>() {
            override fun onSuccess(result: RegisterResp?) {
                callback?.onRegisterDone(keep(result))
            }

            override fun onFailed(e: MJException?) {
                MJLogger.e(TAG, "register failed: $e")
                callback?.onRegisterDone(false)
            }
        })
    }

    /**
     * The device-fingerprint service is not part of the app; its call is only noted.
     */
    fun shumeng(channel: String?) {
        MJLogger.i(TAG, "device fingerprint not collected, channel $channel")
    }

    /** Notes whether the Xposed framework is loaded in this process. */
    fun eventXposed() {
        val loaded = try {
            Class.forName("de.robv.android.xposed.XposedBridge")
            true
        } catch (e: Throwable) {
            false
        }
        MJLogger.i(TAG, "xposed loaded: $loaded")
    }

    private fun keep(result: RegisterResp?): Boolean {
        val id = result?.user_id
        if (result == null || !result.OK() || id.isNullOrEmpty()) {
            return false
        }
        val prefer = ProcessPrefer()
        prefer.userID = id
        if (prefer.regTime == 0L) {
            prefer.regTime = System.currentTimeMillis() / 1000
        }
        return true
    }
}
