/*
 * Creates the image-text ad below the warning from its own layout. It inflates into mView, runs
 * the inherited setup and then the inherited fill, in that order, and returns the inflated view.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.style.AdIconTextViewCreater;

/**
 * 预警下方的图文广告位
 */
public class AdWarnUnderViewCreater extends AdIconTextViewCreater {


    public AdWarnUnderViewCreater(Context context) {
        super(context);
    }


    /**
     * Only delegates to the parent, so this position binds the same child views as the base
     * image-text creator.
     */
    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
    }


    @Override
    public View createView(AdCommon adCommon, String resId) {
        mView = getView(R.layout.moji_ad_under_warn);
        setUpView(mView);
        fillData(adCommon, resId);
        return mView;
    }
}
