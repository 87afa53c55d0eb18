/*
 * Loads an AdCommon into a FeedAdView and tells the callback whether the page's default picture
 * should show. It passes true when the view or the ad is null, or when the ad goes away, and false
 * once the ad becomes visible. Visibility changes are ignored while the callback reports that its
 * fragment isn't added.
 */
package com.dradenix.tab.video.presenter;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

/**
 * Loads the ad of an ad page into its ad view; while the ad is not shown, the page shows its
 * default picture instead.
 */
public class VideoWatchCustomAdPresenter {

    private final VideoWatchCustomAdCallBack callBack;

    public VideoWatchCustomAdPresenter(VideoWatchCustomAdCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAd(FeedAdView adView, AdCommon adCommon) {
        // With no view or no ad nothing loads, and the default picture shows at once.
        if (adView == null || adCommon == null) {
            callBack.checkShowDefault(true);
            return;
        }
        adView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewVisible() {
                // Callbacks that arrive while the fragment isn't added are dropped.
                if (callBack.isFragmentAdded()) {
                    callBack.checkShowDefault(false);
                }
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType goneType) {
                if (callBack.isFragmentAdded()) {
                    callBack.checkShowDefault(true);
                }
            }
        }, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * checkShowDefault(true) asks for the default picture and false asks to hide it;
     * isFragmentAdded gates the visibility callbacks.
     */
    public interface VideoWatchCustomAdCallBack {
        Context getFragmentContext();

        boolean isFragmentAdded();

        void checkShowDefault(boolean show);
    }
}
