/*
 * Builds an icon ad in a rectangular or square layout chosen by iconPosition, with only the
 * animated image bound. The view is made in setViewData, which inflates the layout, binds it and
 * calls the inherited setViewData; createView only runs fillData and returns null.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;

public class AdWizardAboveConditionCreater extends AbsAdIconViewCreater {

    private ImageView emptyView;

    public AdWizardAboveConditionCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon adCommon, String strHandId) {
        fillData(adCommon, strHandId);
        return null;
    }

    @Override
    protected void setUpView(View adRootView) {
        gifView = (ImageView) adRootView.findViewById(R.id.gf_icon);
    }

    @Override
    public void setViewData(AdCommon data, String strHandId) {
        if (data != null && data.iconPosition == 1) {//长方形
            mView = getView(R.layout.moji_ad_wizard_above_condition_rect);
        } else if (data != null && data.iconPosition == 2) {//正方形
            mView = getView(R.layout.moji_ad_wizard_above_condition_square);
            emptyView = (ImageView) mView.findViewById(R.id.empty_view);
            // The square layout's empty_view returns true for every touch, so touches on it are
            // consumed and never reach the views below.
            emptyView.setOnTouchListener((view,event)->true);
        } else {
            mView = getView(R.layout.moji_ad_wizard_above_condition_rect);
        }
        setUpView(mView);
        super.setViewData(data, strHandId);
    }

}
