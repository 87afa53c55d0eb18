package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

/** Ad style eight, the app's own video ad: shown by its picture (imageInfo) laid out as style two; the video itself is not played here. */
public class AdStyleEightCreater extends AdStyleTwoCreater {

    public AdStyleEightCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon common, String sessionId) {
        mView = getView(R.layout.moji_ad_style_two);
        setUpView(mView);
        fillData(common, sessionId);
        return mView;
    }
}
