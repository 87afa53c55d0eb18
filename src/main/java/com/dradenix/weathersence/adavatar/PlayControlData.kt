package com.dradenix.weathersence.adavatar

import com.dradenix.weatherprovider.data.Avatar

/**
 * How the ad avatar plays: its skin, the animation sequence with the gap after each step (seconds,
 * by position), slot overrides, and whether the sequence repeats after [groupDelay] seconds.
 */
class PlayControlData(
        val isAnimationRepeat: Boolean,
        val skinName: String?,
        val dynamicAnimations: List<Avatar.DynamicAnimation>?,
        val slots: List<Avatar.Slot>?,
        val animationDelay: List<Int?>?,
        val groupDelay: Long
)
