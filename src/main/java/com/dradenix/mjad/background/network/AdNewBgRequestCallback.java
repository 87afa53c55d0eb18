package com.dradenix.mjad.background.network;

import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.base.network.AdRequestCallback;

/** Hears the weather background ad of a city (its skeleton animation and pictures). */
public abstract class AdNewBgRequestCallback extends AdRequestCallback<AdBoneAnimationData> {
}
