package com.dradenix.mjweather.weather.event

import com.dradenix.mjad.avatar.data.AvatarProperty

/** The avatar's advertised props changed. */
class ChangeAssistPropsAdvert(@JvmField val avatarProperty: AvatarProperty?)
