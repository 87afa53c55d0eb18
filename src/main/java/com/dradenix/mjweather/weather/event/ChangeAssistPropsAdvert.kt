package com.dradenix.mjweather.weather.event

import com.dradenix.mjad.avatar.data.AvatarProperty

/** A new ad property for the avatar's assistant props. */
class ChangeAssistPropsAdvert(@JvmField val avatarProperty: AvatarProperty?)
