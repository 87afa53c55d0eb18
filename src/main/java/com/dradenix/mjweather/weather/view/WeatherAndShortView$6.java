/*
 * Keeps the conditionTitleAd view of a WeatherAndShortView in step with a CommonAdView's
 * visibility. Each callback shows or hides that view, recolors it through updateAdColors with the
 * visibility as the flag, and records a show for POS_LIVE_NAMING, on both paths. The visible path
 * also reports one statistics event, chosen from the owner's short-data state.
 */
package com.dradenix.mjweather.weather.view;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

class WeatherAndShortView$6 extends AbsCommonViewVisibleListenerImpl {
    /**
     * Owner whose package-visible fields and methods both callbacks read and change.
     */
    final WeatherAndShortView weatherAndShortView;

    WeatherAndShortView$6(WeatherAndShortView view, CommonAdView adView) {
        super(adView);
        this.weatherAndShortView = view;
    }

    @Override
    public void onAdCommonViewGone(MojiAdGoneType type) {
        this.weatherAndShortView.conditionTitleAd.setVisibility(8);
        this.weatherAndShortView.updateAdColors(this.weatherAndShortView.conditionTitleAdData, false);
        this.weatherAndShortView.recordAdPositionShow(AdCommonInterface.AdPosition.POS_LIVE_NAMING);
    }

    @Override
    public void onAdCommonViewVisible() {
        this.weatherAndShortView.conditionTitleAd.setVisibility(0);
        this.weatherAndShortView.updateAdColors(this.weatherAndShortView.conditionTitleAdData, true);
        this.weatherAndShortView.recordAdPositionShow(AdCommonInterface.AdPosition.POS_LIVE_NAMING);
        // The unfold event needs both short data and the rain short section shown; any other
        // combination, including data present but not shown, reports the fold event.
        if (this.weatherAndShortView.hasShortData && this.weatherAndShortView.rainShortShown) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_AD_COMMENTARY_SHORTINGUNFOLD_SW);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_AD_COMMENTARY_SHORTINGFOLD_SW);
        }
    }
}
