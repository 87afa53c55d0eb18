package com.dradenix.mjad.background.interfaces;

import com.dradenix.mjad.background.data.AdBg;

/** Shows and hides the tag of a weather background ad. */
public interface IBgAdTagCtrl {
    void onBgAdViewVisible(AdBg adBg);

    void onBgAdViewGone(boolean isAdClosed);
}
