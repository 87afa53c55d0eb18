package com.dradenix.mjad.avatar.network;

import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;

/** Hears an ad suit of the avatar. */
public abstract class AdAvatarSuitRequestCallback extends AdRequestCallback<AvatarSuitAdInfo> {
}
