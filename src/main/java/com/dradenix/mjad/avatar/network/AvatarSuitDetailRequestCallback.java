package com.dradenix.mjad.avatar.network;

import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;

/** Hears the avatar suits on offer. */
public abstract class AvatarSuitDetailRequestCallback extends AdRequestCallback<AvatarSuitInfo> {
}
