/*
 * Builds a three-image article-feed ad from layout ad_style_6_feed_detail_recommend, reusing the
 * inherited three-picture creator but sizing the images itself. createView inflates the layout and
 * clears needResize. It then binds and sizes the views in setUpView before handing the ad to
 * fillData, so the view fields are assigned before the data arrives.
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

public class AdStyleFeedArticleThreeCreater extends AdStyleFeedThreeCreater {

    private View topLine, bottomLine;

    @Override
    protected void setUpView(View rootView) {
        mAdContent = (TextView) rootView.findViewById(R.id.tv_ad_desc);
        mPic1 = (ImageView) rootView.findViewById(R.id.iv_ad1);
        mPic2 = (ImageView) rootView.findViewById(R.id.iv_ad2);
        mPic3 = (ImageView) rootView.findViewById(R.id.iv_ad3);

        // Each image takes a third of the screen width less 36dp, at a 117:75 ratio. At 1080px and
        // 3x density this gives (1080-108)/3 = 324 wide and 324*75/117 = 207 high after integer
        // division.
        int itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(36)) / 3;
        int itemHeight = itemWidth * 75 / 117;

        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        picParams.setMargins(0, 0, DeviceTool.dp2px(3), 0);
        mPic1.setLayoutParams(picParams);
        mPic2.setLayoutParams(picParams);
        // The first two images share one params object with a 3dp right gap. The third gets a
        // fresh object with no margin, so no gap follows the last image.
        picParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        mPic3.setLayoutParams(picParams);
        bottomLine = rootView.findViewById(R.id.v_line_bottom);
        topLine = rootView.findViewById(R.id.v_line_top);
        // Only the bottom divider shows in this style.
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);
        mAdTextWithTagView = (AdTextWithTagView) rootView.findViewById(R.id.adTextWithTagView);
        mAdTextWithTagView.setContentTextColorAndSize(R.color.c_999999,11);
    }

    @Override
    public View createView(AdCommon adCommon, String adFrom) {
        mView = getView(R.layout.ad_style_6_feed_detail_recommend);
        needResize = false;
        setUpView(mView);
        fillData(adCommon, adFrom);
        return mView;
    }

    public AdStyleFeedArticleThreeCreater(Context context) {
        super(context);
    }


}
