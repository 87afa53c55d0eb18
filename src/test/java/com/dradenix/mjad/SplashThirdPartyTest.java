/*
 * Checks SplashSDKDownloadControl on splashes set to AD_THIRD_SDK_PRIORITY, for two third-party
 * partners and two show types. load builds a new activity and splash, starts doDownload, runs the
 * main looper once and counts the callbacks. Each case must report exactly one failure, and the ad
 * must stay not ready. One shared flag records whether any call reported success, and the test
 * asserts at the end that none did.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.splash.bid.SplashSDKDownloadControl;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplashThird;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A splash that a third party's SDK should fill: the SDK stand-ins never fill, so the splash
 * hears once that the SDK failed and the ad is not marked ready (it then falls back or goes on).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashThirdPartyTest {

    /**
     * The succeeded flag comes from the caller and is shared across calls, so a success in any of
     * them fails the final assertFalse.
     */
    private int load(ThirdAdPartener partener, int showType, final boolean[] succeeded) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSplashThird third = new AdSplashThird();
        third.partener = partener;
        third.splashShowType = showType;
        third.appId = "app";
        // The id fields get fixed placeholder text; only the partner and the show type change
        // between cases.
        third.adRequeestId = "slot";
        third.sessionId = "s";
        AdMojiSplash splash = new AdMojiSplash();
        splash.adPositionStat = MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
        splash.adSplashThirdToShow = third;
        // An array cell lets the anonymous callback increment a counter that the method still
        // reads afterwards.
        final int[] failures = {0};
        new SplashSDKDownloadControl().doDownload(activity, new FrameLayout(activity), new FrameLayout(activity),
                new RelativeLayout(activity), new TextView(activity), splash, new SplashSDKDownloadControl.ISplashThirdSDKCallBack() {
                    @Override
                    public void onSDKLoadFailed() {
                        failures[0]++;
                    }

                    @Override
                    public void onSDKLoadSuccess(AdSplashThird loaded) {
                        succeeded[0] = true;
                    }
                }, autoFinish -> { });
        // One idle pass runs whatever doDownload posted. The count is then read, so a failure
        // reported later would not be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(third.hasSDKAdReady);
        return failures[0];
    }

    @Test
    public void gdtAndToutiaoSplashesFailOnce() {
        boolean[] succeeded = {false};
        // The same partner is tried with show types 1 and 4, and each must fail exactly once, not
        // several times.
        assertEquals(1, load(ThirdAdPartener.PARTENER_GDT, 1, succeeded));
        assertEquals(1, load(ThirdAdPartener.PARTENER_GDT, 4, succeeded));
        assertEquals(1, load(ThirdAdPartener.PARTENER_TOUTIAO, 1, succeeded));
        assertFalse(succeeded[0]);
    }
}
