package com.dradenix.mjad.splash.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.splash.data.AdSplashVideo;

/** The control of the splash ad shown: reports its show, skip and click, and opens it. */
public class SplashAdControl extends AdClickDataControl<AdSplashVideo> {

    public SplashAdControl(Context context) {
        super(context);
    }

    /**
     * A click on the splash; requestCode names the click area (101 the picture) and is only
     * logged, the ad opens as any other.
     */
    public void setClick(View view, int requestCode) {
        setClick(view);
    }
}
