package com.dradenix.iapi.notify

import com.dradenix.api.IAPI

/** The weather notification in the status bar. */
interface INotifyAPI : IAPI {
    fun startNotify()
    fun isSystemNotificationStyle(): Boolean
    /** Whether the user keeps the weather notification on. */
    val notifySwitch: Boolean
}
