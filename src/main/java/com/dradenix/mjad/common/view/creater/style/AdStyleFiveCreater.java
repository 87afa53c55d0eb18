package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

/** Ad style five (API partners): a picture with title and text, laid out as style two. */
public class AdStyleFiveCreater extends AdStyleTwoCreater {

    public AdStyleFiveCreater(Context context) {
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
