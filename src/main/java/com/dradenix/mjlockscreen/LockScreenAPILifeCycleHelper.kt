package com.dradenix.mjlockscreen

import com.dradenix.api.APILifeCycle

/**
 * The lock-screen module's start: it offers no API of its own; the main screen registers its
 * LockScreenNotifyReceiver itself.
 */
class LockScreenAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
    }

    override fun onSubDestroy() {
    }
}
