package com.dradenix.mjad.tab.data;

import com.dradenix.mjad.reddot.data.AdRedDot;

/** The tab bar's ads: its icons, the blocking ads of each tab and of disasters, and a red dot. */
public class AdTabAndBlocking {
    public AdTab mAdTab;
    public AdBlocking mAdWeatherBlocking;
    public AdBlocking mAdLiveViewBlocking;
    public AdBlocking mAdMeBlocking;
    public AdBlocking adDisasterBlocking;
    public AdRedDot adRedDot;
}
