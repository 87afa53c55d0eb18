/*
 * Builds a floating banner ad with icon, title, content, close button, tag view and a redirect
 * description line, at a fixed width. createView sets the width, inflates and binds the views,
 * then runs fillData, which rejects ads without a redirect description before handing the rest to
 * the inherited filling.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

/**
 * 悬浮Banner
 **/
public class AdStyleSuspendedBannerViewCreater extends AbsAdImageViewCreater {

    private TextView redirectDescView;

    public AdStyleSuspendedBannerViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View adRootView) {
        mAdImage = (ImageView)adRootView.findViewById(R.id.iv_icon);
        mAdContent = (TextView) adRootView.findViewById(R.id.tv_content);
        mAdTitle = (TextView) adRootView.findViewById(R.id.tv_title);
        mAdClose = (ImageView) adRootView.findViewById(R.id.iv_close);
        redirectDescView = (TextView)adRootView.findViewById(R.id.tv_redirect_desc);
        mAdTagView = (AdTagView) adRootView.findViewById(R.id.ad_tag_view);
        mAdTagView.setDefaultLogoStyle(2);
    }

    @Override
    public View createView(AdCommon adCommon, String strHandId) {
        mView = getView(R.layout.moji_ad_suspended_banner_layout);
        // viewWidth is in place before binding and filling; its value is 70 passed through
        // DeviceTool.dp2px.
        viewWidth = DeviceTool.dp2px(70);
        setUpView(mView);
        fillData(adCommon, strHandId);
        return mView;
    }

    @Override
    public void fillData(AdCommon adCommon, String strHandId) {
        // An empty or null redirectDesc fails the ad: the text is cleared, the listener gets
        // GONE_WITH_SHOW_ERROR rather than a normal gone, and super.fillData is skipped, so image
        // and texts stay unfilled. adCommon must not be null.
        if(TextUtils.isEmpty(adCommon.redirectDesc)){
            MJLogger.v("zdxfeedicon", " 悬浮banner广告跳转描述不完善--   " + adCommon.id);
            redirectDescView.setText("");
            if (null != adViewVisiblelistener) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, strHandId);
            }
            return;
        }
        redirectDescView.setText(adCommon.redirectDesc);
        super.fillData(adCommon, strHandId);
    }
}
