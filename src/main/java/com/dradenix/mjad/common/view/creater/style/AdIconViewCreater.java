/*
 * Inflates the icon-only ad layout, binds its icon and ad mark, then hands the ad record to
 * fillData.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.mjad.view.AdTagView;

/** An icon ad: the icon alone (gf_icon) in a row, with the "Ad" mark. */
public class AdIconViewCreater extends AbsAdIconViewCreater {

    public AdIconViewCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon adCommon, String sessionId) {
        mView = getView(R.layout.moji_ad_icon);
        setUpView(mView);
        fillData(adCommon, sessionId);
        return mView;
    }

    @Override
    protected void setUpView(View view) {
        // Only the icon and mark are bound here, unlike the icon-with-text creater, which also
        // binds title, text and close button.
        gifView = (ImageView) view.findViewById(R.id.gf_icon);
        mAdTagView = (AdTagView) view.findViewById(R.id.adTagView);
    }
}
