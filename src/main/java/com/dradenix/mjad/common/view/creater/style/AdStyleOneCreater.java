/*
 * Inflates style one's banner layout and binds its picture frame, picture, close button and ad
 * mark. It then hands the ad record to fillData.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.view.AdTagView;

/** Ad style one: a banner picture with the "Ad" mark and a close button. */
public class AdStyleOneCreater extends AbsAdImageViewCreater {

    public AdStyleOneCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon common, String sessionId) {
        mView = getView(R.layout.moji_ad_style_one);
        setUpView(mView);
        fillData(common, sessionId);
        return mView;
    }

    @Override
    protected void setUpView(View adRootView) {
        mRlMojiAdPic = (RelativeLayout) adRootView.findViewById(R.id.rl_moji_ad_pic);
        mAdImage = (ImageView) adRootView.findViewById(R.id.iv_moji_ad_pic);
        mAdClose = (ImageView) adRootView.findViewById(R.id.iv_moji_ad_close);
        mAdTagView = (AdTagView) adRootView.findViewById(R.id.adTagView);
        // The mark's logo style is set right after binding and before fillData runs. If the layout
        // had no adTagView this call would throw on null.
        mAdTagView.setDefaultLogoStyle(2);
    }
}
