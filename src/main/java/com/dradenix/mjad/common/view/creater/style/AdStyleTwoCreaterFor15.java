/*
 * Same steps as AdStyleTwoCreater.createView on the moji_ad_style_two_for15 layout, with the
 * content line limit set from the ad height.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;

/**
 * 广告样式；大图文样式MA,图片，标题，跳转按钮
 */

public class AdStyleTwoCreaterFor15 extends AdStyleTwoCreater {

    public AdStyleTwoCreaterFor15(Context context) {
        super(context);
    }


    @Override
    public View createView(AdCommon common, String tempPath) {
        mView = getView(R.layout.moji_ad_style_two_for15);
        isReSizeHeight = true;
        viewHeight = (int) getDeminVal(R.dimen.moji_ad_three_height);
        if (common.viewHeight>0){
            viewHeight = DeviceTool.dp2px((common.viewHeight/2f));
        }
        setUpView(mView);
        // Placed after setUpView binds mAdContent and before fillData. The raw height is compared:
        // 181 or more gives two lines with extra x3 spacing, 180 or less gives one.
        if (common.viewHeight > 180) {
            mAdContent.setMaxLines(2);
            mAdContent.setLineSpacing(DeviceTool.getDeminVal(R.dimen.x3), 1.0f);
        } else {
            mAdContent.setMaxLines(1);
        }
        fillData(common, tempPath);
        //大图编辑locallogo区域
        AdUtil.editCloseBtnPadding(common, mAdClose);
        return mView;
    }

}
