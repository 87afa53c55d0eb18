package com.dradenix.mjad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

/**
 * The "Ad" mark of an ad view: shown when the ad asks for it (showAdSign). The logo style (1 to 3)
 * picks the mark's look for the layout it sits in.
 */
public class AdTagView extends TextView {
    private int logoStyle;

    public AdTagView(Context context) {
        this(context, null);
    }

    public AdTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.ad_tag);
        setTextSize(10);
    }

    public void setDefaultLogoStyle(int style) {
        this.logoStyle = style;
        setTextColor(style == 2 ? 0xFFFFFFFF : 0xFF999999);
    }

    public int getDefaultLogoStyle() {
        return logoStyle;
    }

    private AdCommon adCommon;

    /** The ad the mark is for; checkLogoAndTag then shows or hides the mark. */
    public AdTagView setAdCommon(AdCommon adCommon) {
        this.adCommon = adCommon;
        checkLogoAndTag();
        return this;
    }

    /** Shows the mark when the ad asks for it (showAdSign). */
    public void checkLogoAndTag() {
        setVisibility(adCommon != null && adCommon.showAdSign ? VISIBLE : GONE);
    }
}
