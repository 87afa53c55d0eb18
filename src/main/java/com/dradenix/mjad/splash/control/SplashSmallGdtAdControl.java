package com.dradenix.mjad.splash.control;

import android.content.Context;
import android.widget.ImageView;

import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.splash.data.AdSplashThird;

/**
 * The control of a GDT small-picture splash: reports its show and click for the picture view the
 * SDK's ad is drawn in (the SDK itself opens the ad).
 */
public class SplashSmallGdtAdControl extends AbsAdDataControl<AdSplashThird> {

    public SplashSmallGdtAdControl(Context context) {
        super(context);
    }

    public void recordShow(ImageView view) {
        recordShow();
    }

    public void setClick(ImageView view) {
        super.setClick(view);
    }
}
