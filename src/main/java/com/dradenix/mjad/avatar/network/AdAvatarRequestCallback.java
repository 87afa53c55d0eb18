package com.dradenix.mjad.avatar.network;

import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;

/** Hears the avatar ad (clothes, prop, cards). */
public abstract class AdAvatarRequestCallback extends AdRequestCallback<AvatarAdInfo> {
}
