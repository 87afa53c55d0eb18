/*
 * Tests CommonAdView and its helpers in a Robolectric activity, against a StubServer that setUp
 * starts for each test. The listener writes "visible" or the gone type into the shared answer
 * field, and await pumps the main looper until that field is set. Each test clears the field
 * before it acts, so await returns that action's own result. Some tests load a position through
 * the server, while others pass an AdCommon built in the test directly to the view, to a style
 * creator or to a CommonAdControl.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTitleCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.StubServer;

/**
 * Ad slots of the weather page against the server stand-in: the record of the position shows (in
 * its style's view), no record or a failed request or picture tells the slot why the view went
 * away, and a closed ad tells it so.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    private StubServer server;
    private Activity activity;
    private CommonAdView adView;
    /**
     * Written by the listeners and read by await. It must be reset to null before each action, or
     * a result left over from an earlier action would end the wait at once.
     */
    private final Object[] answer = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // The view is made the activity's content, so findViewById and performClick work on a real
        // view tree.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new CommonAdView(activity);
        activity.setContentView(adView);
    }

    @After
    public void tearDown() {
        // The server is null after failedRequestIsGoneWithNetError stops it.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Each call creates a new listener tied to adView. Both outcomes go into the same answer slot.
     */
    private AbsCommonViewVisibleListenerImpl listener() {
        return new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewVisible() {
                answer[0] = "visible";
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType goneType) {
                answer[0] = goneType;
            }
        };
    }

    private Object load(AdCommonInterface.AdPosition position) throws InterruptedException {
        answer[0] = null;
        // Uses city id 101 with the given position. The result arrives through the listener.
        adView.loadPositionData(101, position, listener());
        return await();
    }

    private Object await() throws InterruptedException {
        // Stops once answer is set or after 60000 ms. On a timeout it returns null, so the
        // caller's assertEquals fails.
        for (long end = System.currentTimeMillis() + 60_000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }

    @Test
    public void recordOfThePositionShowsInItsStyle() throws Exception {
        assertEquals("visible", load(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM));
        AdCommon ad = adView.getAdStyleViewControl().getAdInfo();
        assertEquals(9101, ad.id);
        ImageView picture = adView.findViewById(R.id.iv_moji_ad_pic);
        // The picture must actually have loaded, not only the record. The title comes from record
        // 9101.
        assertNotNull(picture.getDrawable());
        assertEquals("Spring sale", ((android.widget.TextView) adView.findViewById(R.id.tv_moji_ad_title)).getText().toString());
    }

    @Test
    public void positionWithoutRecordIsGoneNormally() throws Exception {
        // The middle position has no record, so the view goes away with GONE_WITH_NORMAL rather
        // than an error.
        assertEquals(MojiAdGoneType.GONE_WITH_NORMAL, load(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE));
    }

    @Test
    public void failedRequestIsGoneWithNetError() throws Exception {
        // The server is stopped before the load, so the request fails and the gone type is
        // GONE_WITH_NET_ERROR.
        server.stop();
        server = null;
        assertEquals(MojiAdGoneType.GONE_WITH_NET_ERROR, load(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM));
    }

    @Test
    public void pictureThatCannotLoadIsGoneWithShowError() throws Exception {
        AdCommon ad = new AdCommon();
        ad.id = 5;
        ad.adStyle = 2;
        ad.imageInfo = new com.dradenix.mjad.base.data.AdImageInfo();
        // This picture URL cannot be loaded, so showing the ad fails with GONE_WITH_SHOW_ERROR.
        ad.imageInfo.imageUrl = "https://ad.api.dradenix.com/missing.png";
        answer[0] = null;
        adView.loadAdData(ad, listener(), "s1");
        assertEquals(MojiAdGoneType.GONE_WITH_SHOW_ERROR, await());
    }

    @Test
    public void weatherIconAdWithoutIconIsGoneNormally() throws Exception {
        AdCommon ad = new AdCommon();
        // A weather-top-icon ad with no iconInfo is dismissed quietly as GONE_WITH_NORMAL.
        ad.position = MojiAdPosition.POS_WEATHER_TOP_ICON;
        answer[0] = null;
        adView.loadAdData(ad, listener(), "s1");
        assertEquals(MojiAdGoneType.GONE_WITH_NORMAL, await());
    }

    @Test
    public void titleStyleAdWithAnIconButNoTitleShows() throws Exception {
        AdCommon ad = new AdCommon();
        ad.iconInfo = new AdIconInfo();
        // The icon is an app resource URI, and the ad has no title. The view must still become
        // visible.
        ad.iconInfo.iconUrl = "android.resource://moji.com.mjweather/mipmap/img_people";
        AdStyleTitleCreater creater = new AdStyleTitleCreater(activity);
        creater.setAdViewVisibleListener(new AbsAdStyleViewCreater.AdViewVisibleListener() {
            @Override
            public void onAdViewVisible(AbsAdStyleViewCreater shown) {
                answer[0] = "visible";
            }

            @Override
            public void onAdViewGone(MojiAdGoneType goneType, String sessionId) {
                answer[0] = goneType;
            }
        });
        answer[0] = null;
        creater.createView(ad, "s1");
        // Picasso hands its results over in batches on a delay of the looper's clock.
        for (long end = System.currentTimeMillis() + 60_000; answer[0] == null && System.currentTimeMillis() < end; ) {
            // idleFor moves the looper clock forward by 100 ms on each pass, so posts delayed on
            // that clock also run; a plain idle() would leave them queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("visible", answer[0]);
    }

    @Test
    public void clickWithADelegateHandsItsExtrasToThePage() {
        AdCommon ad = new AdCommon();
        ad.clickUrl = "https://promo.dradenix.com/spring";
        CommonAdControl control = new CommonAdControl(activity);
        control.setAdInfo(ad);
        // The delegate's intent supplies extra extras. The click starts the next activity
        // synchronously, so it can be read right away.
        control.setClick(null, new AdIntentParamsDelegate(new Intent().putExtra("from", "egg"), ad));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ad.clickUrl, opened.getStringExtra("target_url"));
        // The opened intent carries both the ad's click URL under target_url and the delegate's
        // "from" extra.
        assertEquals("egg", opened.getStringExtra("from"));
    }

    @Test
    public void closedAdIsGoneWithClickClose() throws Exception {
        assertEquals("visible", load(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM));
        answer[0] = null;
        // performClick returns true only if the close view has a click listener.
        assertTrue(adView.findViewById(R.id.iv_moji_ad_close).performClick());
        assertEquals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE, await());
    }
}
