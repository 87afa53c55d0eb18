package com.dradenix.mjad.common.network;

import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;

import java.util.List;

/** Hears the ads the ad server answered for a position (maybe none). */
public abstract class MjAdCommonRequestCallback extends AdRequestCallback<List<AdCommon>> {
}
