package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.mjad.view.AdTagView;

/** The feed's floating icon ad (style 14): the icon, its moving layer (iv_dynamic) and the mark. */
public class AdFeedSuspendedIconViewCreater extends AbsAdIconViewCreater {
    private ImageView ivDynamic;

    public AdFeedSuspendedIconViewCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon adCommon, String sessionId) {
        mView = getView(R.layout.moji_ad_feed_suspended_icon);
        setUpView(mView);
        fillData(adCommon, sessionId);
        return mView;
    }

    @Override
    protected void setUpView(View view) {
        gifView = (ImageView) view.findViewById(R.id.gf_icon);
        ivDynamic = (ImageView) view.findViewById(R.id.iv_dynamic);
        mAdTagView = (AdTagView) view.findViewById(R.id.adTagView);
        mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
    }

    /** The icon's moving layer, shown while the ad's timer runs. */
    public ImageView getIv_dynamic() {
        return ivDynamic;
    }
}
