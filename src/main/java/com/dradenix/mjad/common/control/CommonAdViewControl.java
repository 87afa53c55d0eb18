package com.dradenix.mjad.common.control;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleOneCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTwoCreater;

/**
 * The view side of one common ad: picks the style's creater for the ad (adStyle 2 big picture
 * with text, any other style the banner picture) and keeps the ad's control.
 */
public class CommonAdViewControl {
    private final AbsAdStyleViewCreater creater;
    private final CommonAdControl adControl;

    public CommonAdViewControl(Context context, AdCommon adCommon) {
        this.creater = createrFor(context, adCommon);
        this.adControl = new CommonAdControl(context);
        adControl.setAdInfo(adCommon);
    }

    static AbsAdStyleViewCreater createrFor(Context context, AdCommon adCommon) {
        if (adCommon != null && adCommon.adStyle == 2) {
            return new AdStyleTwoCreater(context);
        }
        return new AdStyleOneCreater(context);
    }

    public AbsAdStyleViewCreater getCreater() {
        return creater;
    }

    public CommonAdControl getAdControl() {
        return adControl;
    }

    public AdCommon getAdInfo() {
        return adControl.getAdInfo();
    }
}
