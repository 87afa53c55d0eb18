/*
 * Builds a large picture ad with title, content, close button, tag view and mask overlay, whose
 * height comes from the ad data; AdStyleTwoCreaterFor15 reuses this setUpView with another layout.
 * createView sets the height, binds the views, fills them through the inherited fillData, then
 * adjusts close-button padding.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;

/**
 * 广告样式；大图文样式MA,图片，标题，跳转按钮
 */

public class AdStyleTwoCreater extends AbsAdImageViewCreater {

    public AdStyleTwoCreater(Context context) {
        super(context);
    }


    @Override
    public View createView(AdCommon common, String tempPath) {
        mView = getView(R.layout.moji_ad_style_two);
        // isReSizeHeight and viewHeight are set before fillData runs. viewHeight is
        // moji_ad_three_height unless common.viewHeight is positive, in which case half of it goes
        // through DeviceTool.dp2px, so 360 gives dp2px(180).
        isReSizeHeight = true;
        viewHeight = (int) getDeminVal(R.dimen.moji_ad_three_height);
        if (common.viewHeight>0){
            viewHeight = DeviceTool.dp2px((common.viewHeight/2f));
        }
        setUpView(mView);
        fillData(common, tempPath);
        //大图编辑locallogo区域
        AdUtil.editCloseBtnPadding(common, mAdClose);
        return mView;
    }

    @Override
    protected void setUpView(View adRootView) {
        mAdImage = (ImageView) adRootView.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = (RelativeLayout) adRootView.findViewById(R.id.rl_moji_ad_pic);
        mAdTitle = (TextView) adRootView.findViewById(R.id.tv_moji_ad_title);
        mAdContent = (TextView) adRootView.findViewById(R.id.tv_moji_ad_content);
        mAdClose = (ImageView) adRootView.findViewById(R.id.iv_moji_ad_close);
        mAdTagView =  (AdTagView) adRootView.findViewById(R.id.adTagView);
        mAdTagView.setDefaultLogoStyle(2);
        mAbsAdMaskView = (AdCommonMaskView) adRootView.findViewById(R.id.abs_ad_mask_view);
    }
}
