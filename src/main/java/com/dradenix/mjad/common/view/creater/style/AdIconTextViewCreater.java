/*
 * Inflates the icon-with-text ad layout and binds its icon, title, text, close button and ad mark
 * to the inherited fields. It then hands the ad record and session id to fillData.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.mjad.view.AdTagView;

/** An icon ad with its title and text beside it, and the "Ad" mark. */
public class AdIconTextViewCreater extends AbsAdIconViewCreater {

    public AdIconTextViewCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon adCommon, String sessionId) {
        mView = getView(R.layout.moji_ad_icon_text);
        // Binding comes first so the fields are in place before fillData is handed the ad.
        setUpView(mView);
        fillData(adCommon, sessionId);
        return mView;
    }

    @Override
    protected void setUpView(View view) {
        gifView = (ImageView) view.findViewById(R.id.gf_icon);
        mAdTitle = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        mAdContent = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
        mAdTagView = (AdTagView) view.findViewById(R.id.adTagView);
    }
}
