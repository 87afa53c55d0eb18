package com.dradenix.mjad.avatar.network;

import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;

/** Hears the avatar assistant's details. */
public abstract class AvatarAssistDetailRequestCallback extends AdRequestCallback<AvatarAssistInfo> {
}
