package com.dradenix.mjad.avatar.network;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.base.network.AdRequestCallback;

import java.util.List;

/** Hears the cards the avatar holds up. */
public abstract class AdAvatarCardRequestCallback extends AdRequestCallback<List<AvatarCard>> {
}
