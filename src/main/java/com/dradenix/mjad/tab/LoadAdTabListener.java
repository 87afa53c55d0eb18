/*
 * Callbacks for the results of loading tab bar ads. AdTabLoad and AdDisasterLoad both call
 * onBindData first, then report the outcome of each item they handle.
 */
package com.dradenix.mjad.tab;

import android.graphics.drawable.Drawable;

import com.dradenix.mjad.tab.data.AdTabAndBlocking;

/** Hears how each of the tab bar's ads loaded (AdTabLoad, AdDisasterLoad). */
public interface LoadAdTabListener {
    void onBindData(AdTabAndBlocking tabAndBlocking);

    /**
     * Called only when the home, live, member and me icons all downloaded.
     */
    void onLoadAdIconSuccess(TabAdControl tabAdControl);

    void onLoadAdIconFailed();

    void onLoadLiveBlockingIconSuccess(BlockTabIcon blockTabIcon);

    void onLoadLiveBlockingIconFailed();

    void onLoadVideoTabIconFailed();

    void onLoadVideoTabMemberFailed();

    void onLoadMeBlockingIconSuccess(BlockTabIcon blockTabIcon);

    void onLoadMeBlockingIconFailed();

    /**
     * AdTabLoad calls this together with onLoadMeBlockingIconFailed whenever the me icon is
     * missing.
     */
    void onLoadMeBlockFailed();

    void onLoadWeatherBlockingIconSuccess(BlockTabIcon blockTabIcon);

    void onLoadWeatherBlockingIconFailed();

    void onLoadDisasterBlockingIconSuccess(Drawable drawable);

    void onLoadDisasterBlockingIconFailed();

    void onLoadDisasterBlockFailed();

    /**
     * There is no matching failure callback; no call means no drag button.
     */
    void onLoadBlockingDragButtonSuccess();

    void onLoadAdTopSuccess(String url);

    /**
     * AdTabLoad calls only the failure forms of top and bottom, on every delivery.
     */
    void onLoadAdTopFailed();

    void onLoadAdBottomSuccess(String url);

    void onLoadAdBottomFailed();
}
