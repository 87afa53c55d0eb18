/*
 * Builds a single large-image recommendation ad for article detail, with content text, a close
 * button and a mask overlay, on top of the shared image-view creator. createView inflates the
 * layout and sets viewWidth from the screen width less the side margin on both sides. It then
 * binds the views, fills the data and finally adjusts the close button's padding for this ad.
 */
package com.dradenix.mjad.common.view.creater.feed;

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
 * 文章详情推荐广告  样式5
 */

public class AdStyleFeedMiddleGdtFiveCreater extends AbsAdImageViewCreater {


    @Override
    protected void setUpView(View rootView) {
        mAdImage = (ImageView) rootView.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = (RelativeLayout) rootView.findViewById(R.id.rl_moji_ad_pic);
        mAdContent = (TextView) rootView.findViewById(R.id.tv_moji_ad_content);
        mAdClose = (ImageView) rootView.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = (AdCommonMaskView) rootView.findViewById(R.id.abs_ad_mask_view);
        mAdTextWithTagView=(AdTextWithTagView) rootView.findViewById(R.id.adTextWithTagView);
        // The content text in the tag view is white at size 16.
        mAdTextWithTagView.setContentTextColorAndSize(R.color.white,16);
    }

    @Override
    public View createView(AdCommon adCommon, String adFrom) {
        mView = getView(R.layout.moji_article_ad_style_6_gdt);
        // viewWidth is assigned before fillData, so it already matches the current screen when
        // data is filled.
        viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen.moji_article_ad_margin_left)*2.0F);
        setUpView(mView);
        fillData(adCommon, adFrom);
        // This runs after fillData, using the close button that setUpView bound.
        AdUtil.editCloseBtnPadding(adCommon, mAdClose);
        return mView;
    }

    public AdStyleFeedMiddleGdtFiveCreater(Context context) {
        super(context);
    }
}
