package com.dradenix.mjad.tab;

import com.dradenix.mjad.tab.data.AdTabAndBlocking;

/** Hears the tab bar's ads once loaded (MojiAdRequest.setTabAdInfo). */
public interface OnBindDataListener {
    void onBindData(AdTabAndBlocking tabAndBlocking);

    void onMeBlockFailed();

    /** The weather tab's blocking icon, or null once it failed. */
    void onSyncWeatherBlockTabIcon(BlockTabIcon blockTabIcon);

    void onLoadDragBtnSuccess();
}
