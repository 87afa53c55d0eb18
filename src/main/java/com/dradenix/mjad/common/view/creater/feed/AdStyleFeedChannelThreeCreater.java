/*
 * Builds a three-image channel-feed ad with title and tag from layout
 * moji_ad_style_feed_channel_three. createView inflates the layout, sets isReSizeHeight, clears
 * needResize, binds the views and fills them. No image size is set there. onConfigChangedResetSize
 * sizes the three images to the current screen width and reads mPic1 to mPic3, so setUpView must
 * have run before it.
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

public class AdStyleFeedChannelThreeCreater extends AdStyleFeedThreeCreater {

    private View topLine, bottomLine;

    @Override
    protected void onConfigChangedResetSize() {
        // Each cell takes a third of the screen width less 26dp, at a 114:75 ratio. At 1080px and
        // 3x density this is (1080-78)/3 = 334 wide and 334*75/114 = 219 high.
        int itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
        int itemHeight = itemWidth * 75 / 114;
        RelativeLayout.LayoutParams pic1Params = (RelativeLayout.LayoutParams) mPic1.getLayoutParams();
        // The params are written back only when the size differs, so an unchanged screen width
        // causes no new layout request. The 3dp right margin is applied only in this branch,
        // together with the new size.
        if (pic1Params.width != itemWidth || pic1Params.height != itemHeight) {
            pic1Params.width = itemWidth;
            pic1Params.height = itemHeight;
            pic1Params.setMargins(0, 0, DeviceTool.dp2px(3), 0);
            mPic1.setLayoutParams(pic1Params);
        }
        RelativeLayout.LayoutParams pic2Params = (RelativeLayout.LayoutParams) mPic2.getLayoutParams();
        if (pic2Params.width != itemWidth || pic2Params.height != itemHeight) {
            pic2Params.width = itemWidth;
            pic2Params.height = itemHeight;
            pic2Params.setMargins(0, 0, DeviceTool.dp2px(3), 0);
            mPic2.setLayoutParams(pic2Params);
        }
        // Unlike the article style, the third image also receives the 3dp right margin.
        RelativeLayout.LayoutParams pic3Params = (RelativeLayout.LayoutParams) mPic3.getLayoutParams();
        if (pic3Params.width != itemWidth || pic3Params.height != itemHeight) {
            pic3Params.width = itemWidth;
            pic3Params.height = itemHeight;
            pic3Params.setMargins(0, 0, DeviceTool.dp2px(3), 0);
            mPic3.setLayoutParams(pic3Params);
        }
    }

    @Override
    protected void setUpView(View rootView) {
        mAdContent = (TextView) rootView.findViewById(R.id.tv_ad_desc);
        mPic1 = (ImageView) rootView.findViewById(R.id.iv_ad1);
        mPic2 = (ImageView) rootView.findViewById(R.id.iv_ad2);
        mPic3 = (ImageView) rootView.findViewById(R.id.iv_ad3);

        bottomLine = rootView.findViewById(R.id.v_line_bottom);
        topLine = rootView.findViewById(R.id.v_line_top);
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);

        mAdTitle = (TextView) rootView.findViewById(R.id.tv_content);
        mAdTagView = (AdTagView) rootView.findViewById(R.id.adTagView);
        mAdTagView.setDefaultLogoStyle(2);
    }

    @Override
    public View createView(AdCommon adCommon, String adFrom) {
        mView = getView(R.layout.moji_ad_style_feed_channel_three);
        // Both flags are set before setUpView and fillData, so they already hold when the data is
        // filled.
        isReSizeHeight = true;
        needResize = false;
        setUpView(mView);
        fillData(adCommon, adFrom);
        return mView;
    }

    public AdStyleFeedChannelThreeCreater(Context context) {
        super(context);
    }


}
