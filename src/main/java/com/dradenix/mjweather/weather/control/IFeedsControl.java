package com.dradenix.mjweather.weather.control;

/**
 * The feeds card of the weather page, which the page drives as the feeds reach or leave the top.
 */
public interface IFeedsControl {
    void changeAdVisibilityWhenFeedisTop(boolean status);

    void scrollToTop();

    void updateFeedTopBannerAdByForce();

    /** Brings the feeds up to date when their row is shown again. */
    void uploadView();
}
