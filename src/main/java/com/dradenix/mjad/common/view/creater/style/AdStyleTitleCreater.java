/*
 * Builds a small icon-and-title ad whose layout side comes from iconPosition and whose icon is
 * loaded with Picasso. The view is made in setViewData, which inflates the left or right layout,
 * binds it and then calls the inherited setViewData; createView only runs fillData and returns
 * null. loadImageView checks the icon URL and the network, styles the title through layoutTitle,
 * and reports visible or gone to the listener from the Picasso callback once the load ends.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 广告样式；带文字图标
 */

public class AdStyleTitleCreater extends AbsAdImageViewCreater {

    public AdStyleTitleCreater(Context context) {
        super(context);
    }

    @Override
    protected void loadImageView(AdCommon common, final String strHandId) {
        // Nothing is loaded unless the image view is bound and the ad has a non-empty icon URL;
        // otherwise the else branch reports GONE_WITH_NORMAL.
        if (mAdImage != null && common != null && (common.iconInfo != null && !TextUtils.isEmpty(common.iconInfo.iconUrl))) {
            AdIconInfo iconInfo = common.iconInfo;
            // Offline, the ad is reported gone at once instead of waiting for a failed load, and
            // the title is left unstyled.
            if (!DeviceTool.isConnected()) {
                if (null != adViewVisiblelistener) {
                    adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, strHandId);
                }
                return;
            }
            layoutTitle(common);

            // Visibility is only reported from here, after the image has loaded; a load error
            // reports the ad gone with the strHandId captured from the call.
            Callback callback = new Callback() {
                @Override
                public void onSuccess() {
                    if (null != adViewVisiblelistener) {
                        adViewVisiblelistener.onAdViewVisible(AdStyleTitleCreater.this);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (null != adViewVisiblelistener) {
                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, strHandId);
                    }
                }
            };
            if (null != mAdImage) {
                // The callback is also stored as the image view's tag, so the view holds a
                // reference to it while the load runs.
                mAdImage.setTag(callback);
            }
            Picasso.get().load(iconInfo.iconUrl).into(mAdImage, callback);
        } else {
            if (null != adViewVisiblelistener) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, strHandId);
            }
        }
    }

    @Override
    public View createView(AdCommon common, String tempPath) {
        fillData(common, tempPath);
        return null;
    }

    @Override
    protected void setUpView(View adRootView) {
        mAdTagView = (AdTagView) adRootView.findViewById(R.id.ad_tag_view);
        mAdTagView.setDefaultLogoStyle(3);
        mAdImage = (ImageView) adRootView.findViewById(R.id.ad_round_iv);
        mAdTitle = (TextView) adRootView.findViewById(R.id.tv_ad_title);
        mAdClose = (ImageView) adRootView.findViewById(R.id.iv_ad_close);
    }

    @Override
    public void setViewData(AdCommon adCommon, String tempPath) {
        if (adCommon != null) {
            MJLogger.d("live_index_title", adCommon.toString());
            MJLogger.d("live_index_title", "-----------------------------------------");
        }
        // iconPosition 2 picks the right-hand layout; 1, any other value and a null ad all use the
        // left-hand one. setUpView must run before super.setViewData so the fields point into the
        // new layout.
        if (adCommon != null && adCommon.iconPosition == 1) {
            mView = getView(R.layout.moji_ad_style_title_left);
        } else if (adCommon != null && adCommon.iconPosition == 2) {
            mView = getView(R.layout.moji_ad_style_title_right);
        } else {
            mView = getView(R.layout.moji_ad_style_title_left);
        }
        setUpView(mView);
        super.setViewData(adCommon, tempPath);
    }


    private void layoutTitle(AdCommon common) {
        if (mAdTitle == null) return;
        // Rolling titles of 7 or more characters get an endless marquee (repeat limit -1) capped
        // at the x81 width, and selection is what starts the scroll. This branch does not set the
        // text itself.
        if (common.isRoll && !TextUtils.isEmpty(common.title) && common.title.length() >= 7) {//需要滚动
            mAdTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mAdTitle.setMarqueeRepeatLimit(-1);
            mAdTitle.setSelected(true);
            mAdTitle.setMaxWidth((int) DeviceTool.getDeminVal(R.dimen.x81));
        } else {
            mAdTitle.setSelected(false);
            // The cast assumes the title's parent is a LinearLayout.
            LinearLayout.LayoutParams layoutParamsTitle = (LinearLayout.LayoutParams) mAdTitle.getLayoutParams();
            layoutParamsTitle.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAdTitle.setLayoutParams(layoutParamsTitle);
            // Without scrolling the title is cut to its first 7 characters with no ellipsis, so
            // "abcdefghij" becomes "abcdefg". A missing title leaves the text empty.
            mAdTitle.setText(common.title != null && common.title.length() > 7 ? common.title.subSequence(0, 7) : common.title);
        }
    }


}
