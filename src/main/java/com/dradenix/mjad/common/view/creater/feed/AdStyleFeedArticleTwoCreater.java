/*
 * Builds a single-image article-feed ad from layout ad_style_2_feed_detail_recommend on top of the
 * inherited two-style creator. createView inflates the layout, clears needResize, binds and sizes
 * the views, then fills them with the ad.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

public class AdStyleFeedArticleTwoCreater extends AdStyleFeedTwoCreater {

    private View topLine, bottomLine;

    @Override
    protected void setUpView(View rootView) {
        mAdContent = (TextView) rootView.findViewById(R.id.tv_ad_desc);
        mAdImage = (ImageView) rootView.findViewById(R.id.iv_ad);

        int itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(36)) / 3;
        // Float math keeps the 117:75 ratio before truncating. At 1080px and 3x density the image
        // is 324 wide and (int) 207.69 = 207 high, the same cell size the three-image article
        // style computes with integer math.
        int itemHeight = (int) (itemWidth * 75.0F / 117.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        mAdImage.setLayoutParams(params);

        bottomLine = rootView.findViewById(R.id.v_line_bottom);
        topLine = rootView.findViewById(R.id.v_line_top);
        // Only the bottom divider is visible, as in the three-image article style.
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);

        mAdTextWithTagView = (AdTextWithTagView) rootView.findViewById(R.id.adTextWithTagView);
        mAdTextWithTagView.setContentTextColorAndSize(R.color.c_999999, 11);
    }


    @Override
    public View createView(AdCommon adCommon, String adFrom) {
        mView = getView(R.layout.ad_style_2_feed_detail_recommend);
        needResize = false;
        setUpView(mView);
        fillData(adCommon, adFrom);
        return mView;
    }

    public AdStyleFeedArticleTwoCreater(Context context) {
        super(context);
    }
}
