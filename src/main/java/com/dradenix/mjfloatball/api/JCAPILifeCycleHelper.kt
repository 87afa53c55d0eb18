/*
 * Registers an IJCVideoPlayerAPI on module start that passes each call on to the JC video player's
 * static calls, and unregisters it on stop.
 */
package com.dradenix.mjfloatball.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.jc.IJCVideoPlayerAPI
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager

/** Offers the video player (IJCVideoPlayerAPI) to the screens that play videos. */
class JCAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IJCVideoPlayerAPI::class.java, object : IJCVideoPlayerAPI {
            override fun backPress(): Boolean = JCVideoPlayer.backPress()

            override fun goPlayFullVideo() {
                // With no current player, getCurrentJcvd gives null and no fullscreen starts.
                JCVideoPlayerManager.getCurrentJcvd()?.startWindowFullscreen()
            }

            override fun releaseAllVideos() = JCVideoPlayer.releaseAllVideos()
        })
    }

    override fun onSubDestroy() {
        APIManager.unRegister(IJCVideoPlayerAPI::class.java)
    }
}
