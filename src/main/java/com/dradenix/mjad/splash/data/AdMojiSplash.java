package com.dradenix.mjad.splash.data;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/**
 * The answer to a splash request: who fills the splash, the app's own ad (mojiSpalsh) and, when a
 * third party comes first, its ad (adSplashThirdToShow), with the app's own ad as the fallback.
 */
public class AdMojiSplash {
    public MojiAdPositionStat adPositionStat;
    public AdSplash mojiSpalsh;
    public AdSplashThird adSplashThirdToShow;

    /** There is someone to fill the splash and an ad to show. */
    public boolean isValid() {
        return adPositionStat != null && adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE
                && (mojiSpalsh != null || adSplashThirdToShow != null);
    }

    /** A GDT ad in the small-picture layout (splashShowType 4). */
    public boolean isSmallThirdGdtAd(AdSplashThird splash) {
        return splash != null && splash.partener == ThirdAdPartener.PARTENER_GDT && splash.splashShowType == 4;
    }

    public boolean isThirdGdtFullScreenAd(AdSplashThird splash) {
        return splash != null && splash.partener == ThirdAdPartener.PARTENER_GDT && splash.splashShowType != 4;
    }

    public boolean isThirdTouTiaoFullScreenAd(AdSplashThird splash) {
        return splash != null && splash.partener == ThirdAdPartener.PARTENER_TOUTIAO && splash.splashShowType != 4;
    }

    /** A Toutiao ad in the small-picture layout (splashShowType 4). */
    public boolean isThirdTouTiaoSmallScreenAd(AdSplashThird splash) {
        return splash != null && splash.partener == ThirdAdPartener.PARTENER_TOUTIAO && splash.splashShowType == 4;
    }

    public boolean isThirdXiaomiScreenAd(AdSplashThird splash) {
        return splash != null && splash.partener == ThirdAdPartener.PARTENER_XIAOMI;
    }
}
