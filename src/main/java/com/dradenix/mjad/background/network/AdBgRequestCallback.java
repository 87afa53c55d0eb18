package com.dradenix.mjad.background.network;

import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.base.network.AdRequestCallback;

import java.util.ArrayList;

/** Hears the weather background ads the server answered. */
public abstract class AdBgRequestCallback extends AdRequestCallback<ArrayList<AdBg>> {
}
