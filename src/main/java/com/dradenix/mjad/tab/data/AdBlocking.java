package com.dradenix.mjad.tab.data;

import android.graphics.drawable.Drawable;

import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/**
 * A blocking ad of a tab (weather, live view, me) or of a disaster: the popup picture (blocking),
 * the floating icon, the picture it closes with, whether it pops up, whether the tab shows its
 * icon, how often it may show (adBlockingFrequencyInfo, as the server words it), and the controls
 * reporting the popup, the icon and the tab.
 */
public class AdBlocking {
    public long adId;
    public MojiAdPositionStat adPositionStat;
    public AdCommon adCommon;
    public boolean is_popup;
    public boolean tabIconShow;
    public Drawable blocking;
    public Drawable icon;
    public Drawable closeAnimation;
    public String adBlockingFrequencyInfo;
    public CommonAdControl mBlockingControl;
    public CommonAdControl mBlockingIconControl;
    public CommonAdControl mBlockingTabControl;

    /** The popup and its icon are downloaded. */
    public boolean isDrawableReady() {
        return blocking != null && icon != null;
    }

    /** A Toutiao ad that its SDK filled. */
    public boolean isToutiaoValid() {
        return adCommon != null && adCommon.partener == ThirdAdPartener.PARTENER_TOUTIAO && adCommon.ttFeedAd != null;
    }
}
