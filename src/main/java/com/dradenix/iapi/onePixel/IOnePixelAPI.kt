package com.dradenix.iapi.onePixel

import com.dradenix.api.IAPI

/** The one-pixel screen's device blacklist from the server's dynamic configuration. */
interface IOnePixelAPI : IAPI {
    fun updateConfig(blacklist: Array<String>?)
}
