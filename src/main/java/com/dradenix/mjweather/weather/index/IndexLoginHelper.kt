/*
 * Holds one login-result callback through a weak reference and passes handleLoginResult on to it,
 * doing nothing if none is set or it was collected.
 */
package com.dradenix.mjweather.weather.index

import java.lang.ref.WeakReference

class IndexLoginHelper {
    private var loginResultCallback: WeakReference<IndexLoginResultCallback>? = null

    /**
     * 登录结果回调
     */
    fun handleLoginResult() {
        loginResultCallback?.get()?.onLoginResult()
    }

    fun setLoginResultListener (callback: IndexLoginResultCallback) {
        // Replaces any earlier listener, so only the latest one is notified.
        loginResultCallback = WeakReference(callback)
    }
}
