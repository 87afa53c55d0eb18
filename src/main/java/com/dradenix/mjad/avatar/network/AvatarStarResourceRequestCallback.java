package com.dradenix.mjad.avatar.network;

import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;

/** Hears the star avatars of a city. */
public abstract class AvatarStarResourceRequestCallback extends AdRequestCallback<AvatarSuitInfo> {
}
