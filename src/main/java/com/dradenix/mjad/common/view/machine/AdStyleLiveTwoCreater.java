/*
 * Builds the live-page ad view for style two by inflating moji_live_ad_style_two and binding it to
 * the inherited fields of the image creator. createView runs the steps in a fixed order: inflate
 * into mView, set the height, then setUpView, fillData and the close-button padding adjustment.
 */
package com.dradenix.mjad.common.view.machine;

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
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

/**
 * 直播页广告样式
 */

public class AdStyleLiveTwoCreater extends AbsAdImageViewCreater {

    /**
     * Content container found in setUpView, used only to apply the live bottom background.
     */
    private RelativeLayout contentLayout;

    public AdStyleLiveTwoCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        // Each lookup fills an inherited field; the casts require these ids to hold the matching
        // view types in the style-two layout.
        mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        mAdContent = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
        contentLayout = view.findViewById(R.id.rl_content);
        contentLayout.setBackgroundResource(R.drawable.live_bottom_bg);
        mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
        mAdTextWithTagView = (AdTextWithTagView) view.findViewById(R.id.adTextWithTagView);
        // Title text is drawn in the black title color at size 16.
        mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_title_black_color, 16);
    }

    @Override
    public View createView(AdCommon data, String pos) {
        mView = getView(R.layout.moji_live_ad_style_two);
        isReSizeHeight = true;
        // 默认高度，广告数据带有高度时按其一半换算为dp
        viewHeight = (int) getDeminVal(R.dimen.moji_ad_three_height);
        if (data.viewHeight > 0) {
            // Example: data.viewHeight 200 gives dp2px(100f); a value of 0 or less keeps the
            // default.
            viewHeight = DeviceTool.dp2px(data.viewHeight / 2f);
        }
        // Views are bound from mView before the data is filled, and the close padding is adjusted
        // last using the same data.
        setUpView(mView);
        fillData(data, pos);
        AdUtil.editCloseBtnPadding(data, mAdClose);
        return mView;
    }
}
