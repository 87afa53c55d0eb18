/*
 * Builds a text-with-tag ad view and fills its single title line, either as a scrolling marquee or
 * as a shortened static line. createView inflates the layout, binds the views in setUpView, fills
 * data through the inherited fillData, then adjusts close-button padding, while setViewData only
 * refreshes the tag view. setGifIconView decides visibility: it reports the ad gone when there is
 * no title and visible otherwise, then styles the title and tag view by the roll flag and the
 * title length.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

/**
 * 广告样式；“>”跑马灯文字图标样式
 */

public class AdStyleSevenCreater extends AbsAdIconViewCreater {

    public AdStyleSevenCreater(Context context) {
        super(context);
    }


    @Override
    public View createView(AdCommon common, String tempPath) {
        // Order matters here: setUpView assigns the fields from this layout, so it has to run
        // after getView and before fillData.
        mView = getView(R.layout.moji_ad_style_seven);
        setUpView(mView);
        fillData(common, tempPath);
        AdUtil.editCloseBtnPadding(common, mAdClose);
        return mView;
    }

    @Override
    protected void setUpView(View adRootView) {
        mRlMojiAdBg = (RelativeLayout) adRootView.findViewById(R.id.rl_moji_ad);
        mAdTitle = (TextView) adRootView.findViewById(R.id.tv_moji_ad_content);
        mAdTagView = (AdTagView) adRootView.findViewById(R.id.adTextWithTagView);
        mAdTagView.setDefaultLogoStyle(2);
    }

    /**
     * 展示标签
     */
    @Override
    public void setViewData(AdCommon data, String strHandId) {
        // mAdTagView is only assigned in setUpView, so this skips the tag refresh until a view has
        // been built.
        if (mAdTagView != null){
            mAdTagView.setAdCommon(data).checkLogoAndTag();
        }
    }

    public TextView getMarqueeTextView() {
        return mAdTitle;
    }

    @Override
    public void setGifIconView(AdCommon adInfo, String strHandId) {
        // A null ad or an empty title counts as nothing to show: the listener hears
        // GONE_WITH_NORMAL and no view is touched.
        if (adInfo == null || TextUtils.isEmpty(adInfo.title)) {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, strHandId);
            }
            MJLogger.d("ad_short_view", "adCommon数据为空");
            return;
        }
        // Visibility is reported before the text view is checked, so the listener is told visible
        // even if mAdTitle was never bound.
        if (null != adViewVisiblelistener) {
            adViewVisiblelistener.onAdViewVisible(this);
        }

        if (getMarqueeTextView() == null) {
            return;
        }

        TextView tvSelected = getMarqueeTextView();

        // Titles of 8 or more characters with isRoll set scroll as a marquee, since
        // setSelected(true) is what lets a TextView marquee run, and the tag view is centred. A
        // rolling title of 7 characters falls to the else branch instead.
        if (adInfo.isRoll && adInfo.title.length() >= 8) {
            tvSelected.setText(adInfo.title);
            tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Both casts assume the title and the tag view sit directly in a LinearLayout; any
            // other parent would throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvSelected.getLayoutParams();
            layoutParams.width = (int) DeviceTool.getDeminVal(R.dimen.x120);
            tvSelected.setLayoutParams(layoutParams);
            tvSelected.setSelected(true);
            LinearLayout.LayoutParams layoutParamsTag = (LinearLayout.LayoutParams) mAdTagView.getLayoutParams();
            layoutParamsTag.gravity = Gravity.CENTER;
            mAdTagView.setLayoutParams(layoutParamsTag);
        } else {
            // Titles longer than 8 keep their first 7 characters plus "...", so "abcdefghi" shows
            // as "abcdefg..."; a title of exactly 8 is shown whole.
            String title = adInfo.title.length() > 8 ? adInfo.title.subSequence(0, 7) + "..." : adInfo.title;
            tvSelected.setText(title);
            tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvSelected.getLayoutParams();
            layoutParams.width = (int) DeviceTool.getDeminVal(R.dimen.x120);
            tvSelected.setLayoutParams(layoutParams);
            // Clearing the selected state means a view that last showed a rolling title stops
            // scrolling, and the tag is aligned left instead of centred.
            tvSelected.setSelected(false);
            LinearLayout.LayoutParams layoutParamsTag = (LinearLayout.LayoutParams) mAdTagView.getLayoutParams();
            layoutParamsTag.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
            mAdTagView.setLayoutParams(layoutParamsTag);
        }
    }
}
