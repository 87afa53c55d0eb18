/*
 * Starts a StubServer and asks MojiAdRequest.setTabAdInfo to fill four tabs, each with an icon, a
 * title and a default drawable. It then waits up to a minute for onBindData. The test checks that
 * the bound data holds no tab ad and no weather blocking, and that the weather tab icon was synced
 * to null. It also checks that the "me" block reported failure and that the tabs kept their own
 * title and icon.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.imageview.TabImageView;
import com.dradenix.mjad.tab.BlockTabIcon;
import com.dradenix.mjad.tab.OnBindDataListener;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * The tab bar without tab ads in the server stand-in (MojiAdRequest.setTabAdInfo, as the main
 * screen asks): the tabs keep their own icons and titles and the listener hears there is nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TabAdTest {
    private StubServer server;

    @After
    public void stop() {
        // The server is started inside the test rather than in a @Before method. This runs after
        // the test and stops it.
        server.stop();
    }

    @Test
    public void withoutTabAdsTheTabsKeepTheirOwn() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout bar = new LinearLayout(activity);
        List<TabImageView> icons = new ArrayList<>();
        List<TextView> titles = new ArrayList<>();
        // Only the icons are added to the bar; the titles stay detached TextViews. Each title's
        // tag equals its text.
        for (String title : Arrays.asList("Weather", "Live", "Member", "Me")) {
            TabImageView icon = new TabImageView(activity);
            bar.addView(icon);
            icons.add(icon);
            TextView text = new TextView(activity);
            text.setText(title);
            text.setTag(title);
            titles.add(text);
        }
        // One default drawable per tab, in the same order as the titles.
        List<Integer> defaults = Arrays.asList(R.drawable.ad_me_icon_one, R.drawable.ad_me_icon_two,
                R.drawable.ad_me_icon_three, R.drawable.ad_me_icon_four);
        final Object[] bound = new Object[1];
        // This starts as a non-null value, so the later assertNull shows that the weather-icon
        // callback ran and passed null, not that it never ran.
        final Object[] weatherIcon = {"unset"};
        final boolean[] meFailed = {false};
        // The two nulls and the 0 are passed as given.
        new MojiAdRequest(activity).setTabAdInfo(icons, titles, defaults, null, null, 0, new OnBindDataListener() {
            @Override
            public void onBindData(AdTabAndBlocking tabAndBlocking) {
                bound[0] = tabAndBlocking;
            }

            @Override
            public void onMeBlockFailed() {
                meFailed[0] = true;
            }

            @Override
            public void onSyncWeatherBlockTabIcon(BlockTabIcon blockTabIcon) {
                weatherIcon[0] = blockTabIcon;
            }

            @Override
            public void onLoadDragBtnSuccess() {
            }
        });
        // Waits only for onBindData. The other callbacks must already have run by then for the
        // assertions below to pass.
        for (long end = System.currentTimeMillis() + 60_000; bound[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AdTabAndBlocking data = (AdTabAndBlocking) bound[0];
        assertNotNull(data);
        assertNull(data.mAdTab);
        assertNull(data.mAdWeatherBlocking);
        assertNull(weatherIcon[0]);
        assertTrue(meFailed[0]);
        // The last tab still shows its own title, and the first icon still has a drawable.
        assertEquals("Me", titles.get(3).getText().toString());
        assertNotNull(icons.get(0).getDrawable());
    }
}
