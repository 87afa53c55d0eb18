package com.dradenix.mjad.splash.network;

import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.splash.data.AdMojiSplash;

/** Hears the splash to show (its picture or video already downloaded), or why there is none. */
public abstract class AdSplashRequestCallback extends AdRequestCallback<AdMojiSplash> {
}
