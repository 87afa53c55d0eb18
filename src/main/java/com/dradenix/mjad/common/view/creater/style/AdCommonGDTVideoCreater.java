package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

/**
 * A GDT video ad (style 8), the video the GDT SDK filled (gdtMediaAd): no view is made, and the
 * ad goes with GONE_WITH_NORMAL.
 */
public class AdCommonGDTVideoCreater extends AbsAdImageViewCreater {

    public AdCommonGDTVideoCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon common, String sessionId) {
        fillData(common, sessionId);
        return null;
    }

    @Override
    protected void setUpView(View view) {
    }

    @Override
    protected void loadImageView(AdCommon adCommon, String sessionId) {
        gone(MojiAdGoneType.GONE_WITH_NORMAL, sessionId);
    }
}
