/*
 * Answers of playing an ad avatar's animation, with its spine events.
 */
package com.dradenix.weathersence.adavatar

import com.esotericsoftware.spine.Event

interface PlayCallBack {
    fun onPlaySuccess()
    fun onPlayOnce()
    fun onPlayFail(e: String)
    fun onEventArrive(event: Event?)
}
