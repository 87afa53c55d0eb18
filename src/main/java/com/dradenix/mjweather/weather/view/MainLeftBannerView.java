package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dradenix.common.area.AreaInfo;

/**
 * The place at the left of the condition for an operations banner. No banner is handed out for
 * it, so it stays hidden.
 */
public class MainLeftBannerView extends FrameLayout {

    public MainLeftBannerView(Context context) {
        this(context, null);
    }

    public MainLeftBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Shows the banner of the city, if it has one. */
    public void update(AreaInfo areaInfo) {
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /** Called when the page is shown. */
    public void event() {
    }
}
