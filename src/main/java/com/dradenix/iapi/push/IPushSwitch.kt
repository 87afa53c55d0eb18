package com.dradenix.iapi.push

import com.dradenix.api.IAPI

/** The push messages' on/off switch. */
interface IPushSwitch : IAPI {
    fun pushSwitch(isOpen: Boolean)
    fun pushSwitchStatus(): Boolean
}
