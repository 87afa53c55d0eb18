package com.dradenix.mjweathercorrect;

import com.dradenix.titlebar.MJTitleBar;

/** Shared look of the correction pages. */
public final class CorrectWeatherHelper {

    private CorrectWeatherHelper() {
    }

    /** The title bar names the located city with the location mark before it. */
    public static void setTitleBarWithAddressLocationIcon(MJTitleBar titleBar, String title) {
        titleBar.setTitleText(title);
        titleBar.setTitleDrawables(R.drawable.location_tag, 0, 0, 0);
    }
}
