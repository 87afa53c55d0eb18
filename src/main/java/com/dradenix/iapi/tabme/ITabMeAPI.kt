package com.dradenix.iapi.tabme

import com.dradenix.api.IAPI

/** The me tab's sign-in title from the server's dynamic configuration. */
interface ITabMeAPI : IAPI {
    fun updateLoginTitleConfig(text: String)
}
