/*
 * Builds a one-image channel-feed ad with title and tag, choosing which divider line to show from
 * a constructor flag. createView inflates the layout through initRootView, binds the views, then
 * fills them. onConfigChangedResetSize recomputes the target width from the current screen width.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;

public class AdStyleFeedChannelOneCreater extends AdStyleFeedOneCreater {
    private View topLine, bottomLine;
    /**
     * Defaults to false, which shows only the bottom line. Only the two-argument constructor sets
     * it, and setUpView reads it later during createView.
     */
    private Boolean topLineVisible = false;

    protected void initRootView() {
        mView = getView(R.layout.moji_ad_style_feed_channel_one);
    }

    @Override
    protected void onConfigChangedResetSize() {
        // The width is the screen width minus the padding dimension taken once for each side.
        viewWidth = DeviceTool.getScreenWidth() - (int) getDeminVal(R.dimen.mj_ad_feed_one_padding) * 2;
    }

    @Override
    protected void setUpView(View rootView) {
        mAdContent = (TextView) rootView.findViewById(R.id.tv_channel_ad_desc);
        mAdImage = (ImageView) rootView.findViewById(R.id.iv_channel_ad_pic);

        bottomLine = rootView.findViewById(R.id.v_line_bottom);
        topLine = rootView.findViewById(R.id.v_line_top);
        // Exactly one of the two lines is visible: the top one when the flag is true, the bottom
        // one otherwise.
        topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
        bottomLine.setVisibility(topLineVisible ? View.GONE : View.VISIBLE);

        mAdTitle = (TextView) rootView.findViewById(R.id.tv_content);
        mAdTagView = (AdTagView) rootView.findViewById(R.id.adTagView);
        // The tag uses logo style 2, as in the other channel styles.
        mAdTagView.setDefaultLogoStyle(2);
    }

    @Override
    public View createView(AdCommon adCommon, String adFrom) {
        initRootView();
        setUpView(mView);
        fillData(adCommon, adFrom);
        return mView;
    }

    public AdStyleFeedChannelOneCreater(Context context) {
        super(context);
    }

    public AdStyleFeedChannelOneCreater(Context context, boolean isTopLineVisible) {
        super(context);
        topLineVisible = isTopLineVisible;
    }
}
