package com.dradenix.mjad.common.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.data.AdCommon;

import java.util.List;

/**
 * The control of a common ad slot's ad: reports its show once per view it is shown in, and its
 * clicks, and opens it.
 */
public class CommonAdControl extends AdClickDataControl<AdCommon> {

    public CommonAdControl(Context context) {
        super(context);
    }

    /** Reports the show when the ad is shown in a view that is on screen. */
    public void recordShow(View view) {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            recordShow();
        }
    }

    /** A click that hands the in-app page it opens the extras of delegate's intent. */
    public void setClick(View view, AdIntentParamsDelegate delegate) {
        clickExtras = delegate.intent != null ? delegate.intent.getExtras() : null;
        setClick(view);
        clickExtras = null;
    }

    /**
     * Would hand the views of a Toutiao SDK ad (ttFeedAd) to the SDK, which then takes their
     * clicks. Nothing is bound here; the caller's own click listener stays in charge.
     */
    public void bindToutiaoData(View adView, List<View> clickViews, boolean closeAfterClick) {
    }
}
