/*
 * Builds an image ad whose width is half the screen minus a margin, then binds its image, picture
 * container, close button and tag view and fills it through the inherited fillData before
 * adjusting close-button padding.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdTagView;

/**
 * 右下角图标样式
 */

public class AdStyleTenCreater extends AbsAdImageViewCreater {

    public AdStyleTenCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon common, String tempPath) {
        mView = getView(R.layout.moji_article_ad_style_nine);
        // Width is half the screen minus the difference of two dimensions; with a 1080 px screen,
        // _15dp at 45 and _2_5 at 7.5 it would be 540 - 37.5 = 502.5, cast to 502.
        viewWidth = (int) ((getScreenWidth() / 2) - (getDeminVal(R.dimen._15dp) - getDeminVal(R.dimen._2_5)));
        setUpView(mView);
        fillData(common, tempPath);
        AdUtil.editCloseBtnPadding(common, mAdClose);
        return mView;
    }

    @Override
    protected void setUpView(View adRootView) {
        mAdImage = (ImageView) adRootView.findViewById(R.id.iv_moji_ad_img);
        mRlMojiAdPic = (RelativeLayout) adRootView.findViewById(R.id.rl_moji_ad_pic);
        mAdClose = (ImageView) adRootView.findViewById(R.id.iv_moji_ad_close);
        mAdTagView = (AdTagView) adRootView.findViewById(R.id.iv_moji_ad_icon);
        mAdTagView.setDefaultLogoStyle(2);
    }
}
