package com.dradenix.iapi.scene

import com.dradenix.api.IAPI

/** Saves and restores the user's chosen scene across sign-in. */
interface ISceneSwitchHelperApi : IAPI {
    fun restoreScene()
    fun saveUserScene(snsId: String)
}
