package com.dradenix.mjad.common.network;

import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;

import java.util.List;

/** Hears the ads to mix into a feed stream. */
public abstract class AdFeedStreamRequestCallBack extends AdRequestCallback<List<AdCommon>> {
}
