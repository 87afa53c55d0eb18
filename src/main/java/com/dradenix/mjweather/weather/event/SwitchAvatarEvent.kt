package com.dradenix.mjweather.weather.event

/** Asks the weather tab to switch the avatar shown over the weather scene. */
class SwitchAvatarEvent
