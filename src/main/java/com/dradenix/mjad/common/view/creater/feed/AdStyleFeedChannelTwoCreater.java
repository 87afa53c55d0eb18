/*
 * Builds a one-image channel-feed ad with title and tag from layout
 * moji_ad_style_feed_channel_two. A placeholder drawable is set up through the inherited
 * isShowDefaultImage and defaultImageId. createView sets these flags before binding views and
 * filling data. onConfigChangedResetSize keeps the image at a third of the screen width.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;

public class AdStyleFeedChannelTwoCreater extends AdStyleFeedTwoCreater {
    private View bottomLine;

    @Override
    protected void onConfigChangedResetSize() {
        // This reads mAdImage, so setUpView must already have bound it. The cast expects the
        // image's params to be RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdImage.getLayoutParams();
        int itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
        // The ratio here is 111:71. At 1080px and 3x density the width is (1080-78)/3 = 334 and
        // the height is 334*71/111 = 213.
        int itemHeight = itemWidth * 71 / 111;
        // The params are reassigned only on a real size change, which avoids a layout pass when
        // nothing moved.
        if (params.width != itemWidth || params.height != itemHeight) {
            params.width = itemWidth;
            params.height = itemHeight;
            mAdImage.setLayoutParams(params);
        }
    }

    @Override
    protected void setUpView(View rootView) {
        mAdContent = (TextView) rootView.findViewById(R.id.tv_ad_desc);
        mAdImage = (ImageView) rootView.findViewById(R.id.iv_ad);

        mAdTitle = (TextView) rootView.findViewById(R.id.tv_content);
        mAdTagView = (AdTagView) rootView.findViewById(R.id.adTagView);
        mAdTagView.setDefaultLogoStyle(2);

        bottomLine = rootView.findViewById(R.id.v_line_bottom);
        bottomLine.setVisibility(View.VISIBLE);

    }

    @Override
    public View createView(AdCommon adCommon, String adFrom) {
        mView = getView(R.layout.moji_ad_style_feed_channel_two);
        isReSizeHeight = true;
        needResize = false;
        // The placeholder flag and drawable are set before fillData, so they are in place when the
        // ad is filled.
        isShowDefaultImage = true;
        defaultImageId = R.drawable.zaker_ad_default_image;
        setUpView(mView);
        fillData(adCommon, adFrom);
        return mView;
    }


    public AdStyleFeedChannelTwoCreater(Context context) {
        super(context);
    }
}
