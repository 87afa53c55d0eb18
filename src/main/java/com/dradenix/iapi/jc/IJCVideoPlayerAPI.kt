package com.dradenix.iapi.jc

import com.dradenix.api.IAPI

/** The video player: back key, full screen and release. */
interface IJCVideoPlayerAPI : IAPI {
    /** True when the player took the back key. */
    fun backPress(): Boolean
    fun goPlayFullVideo()
    fun releaseAllVideos()
}
