package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

/** Ad style five of GDT: the SDK's native ad laid out as style two; the picture is the record's own. */
public class AdStyleGdtFiveCreater extends AdStyleTwoCreater {

    public AdStyleGdtFiveCreater(Context context) {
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
