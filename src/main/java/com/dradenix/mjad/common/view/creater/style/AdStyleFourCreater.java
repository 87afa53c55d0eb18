package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

/** Ad style four: a big picture with its title and text, laid out as style two. */
public class AdStyleFourCreater extends AdStyleTwoCreater {

    public AdStyleFourCreater(Context context) {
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
