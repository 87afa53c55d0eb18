/*
 * Builds a banner picture ad with a title line, close button, tag view and mask overlay, using the
 * icon-creator base with the picture bound to gifView. createView fixes the height, binds the
 * views, runs the inherited fillData, then sets the title text itself and adjusts close-button
 * padding.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;

/**
 * 广告样式；Banner大图Ad
 */

public class AdStyleTwelveCreater extends AbsAdIconViewCreater {

    public AdStyleTwelveCreater(Context context) {
        super(context);
    }


    @Override
    public View createView(AdCommon common, String tempPath) {
        mView = getView(R.layout.moji_ad_style_twelve);
        // Height defaults to moji_ad_12_height and is replaced by half of common.viewHeight
        // through DeviceTool.dp2px when that is positive, so 240 gives dp2px(120).
        isReSizeHeight = true;
        viewHeight = (int) getDeminVal(R.dimen.moji_ad_12_height);
        if (common.viewHeight>0){
            viewHeight = DeviceTool.dp2px((common.viewHeight/2f));
        }
        setUpView(mView);
        fillData(common, tempPath);
        // The title is written after fillData, so the view ends up showing common.title whatever
        // the filling set.
        mAdTitle.setText(common.title);
        //大图编辑locallogo区域
        AdUtil.editCloseBtnPadding(common, mAdClose);
        return mView;
    }

    @Override
    protected void setUpView(View adRootView) {
        mRlMojiAdBg = (RelativeLayout) adRootView.findViewById(R.id.rl_moji_ad);
        gifView = (ImageView) adRootView.findViewById(R.id.iv_moji_ad_pic);
        mAdClose = (ImageView) adRootView.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = (AdCommonMaskView) adRootView.findViewById(R.id.abs_ad_mask_view);
        mAdTitle = (TextView) adRootView.findViewById(R.id.tv_moji_ad_content);
        mAdTagView = (AdTagView) adRootView.findViewById(R.id.adTextWithTagView);
        mAdTagView.setDefaultLogoStyle(2);
    }
}
