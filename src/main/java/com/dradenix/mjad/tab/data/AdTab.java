package com.dradenix.mjad.tab.data;

import com.dradenix.mjad.common.data.AdCommon;

/** The ad icons of the tab bar, one per tab. */
public class AdTab {
    public AdCommon tabHome;
    public AdCommon tabLive;
    public AdCommon tabVideo;
    public AdCommon tabMember;
    public AdCommon tabMy;
}
