package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjad.avatar.data.AvatarCard;

/**
 * An avatar ad window of a native style, whose banner view carries the ad.
 */
public abstract class AdWindowNative extends AdWindow {

    public AdWindowNative(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public AdWindowNative(Context context, ViewGroup parent, AvatarCard data) {
        super(context, parent, data);
    }

    /** The view that shows the ad itself. */
    public abstract View getTransView();
}
