package com.dradenix.mjad.common.network;

import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;

import java.util.List;

/** Hears the ads of a common ad slot. */
public abstract class AdCommonRequestCallBack extends AdRequestCallback<List<AdCommon>> {
}
