package com.dradenix.mjad.background.control;

import android.content.Context;

import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.base.AdClickDataControl;

/** Reports a weather background ad's tag show and clicks, and opens the ad. */
public class BgAdControl extends AdClickDataControl<AdBg> {

    public BgAdControl(Context context) {
        super(context);
    }
}
