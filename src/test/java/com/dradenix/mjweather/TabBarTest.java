/*
 * Opens the main screen with a current city and switches its tab bar, checking which fragment each
 * tab opens and that the language decides what the me tab shows. open selects a tab and waits for
 * its child fragment. It then checks that MainFragment and CurrentWeatherType both report that tab
 * and returns the fragment. setUp and tearDown set and reset the shared state the tests touch:
 * area cache, server address, first-run flag, tutorial flag and language.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.tabme.TabMeFragment;
import com.dradenix.mjweather.tabmember.TabMemberFragment;
import com.dradenix.mjweather.weathercorrect.CurrentWeatherType;
import com.dradenix.novice.data.CommonData;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.ServerAddress;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The tab bar's other tabs: each opens its own fragment; the me tab depends on the language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TabBarTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears area state left by other tests before this test's city is added.
        AreaCacheReset.reset();
        // On a phone Picasso's provider comes merged from its library manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // Only phone state and the two location permissions are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        CommonData.NEED_TUTORIAL = false;
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "北京市";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        // A current city makes the start open the main fragment rather than the add-city screen.
        MJAreaManager.addAreaSetCurrent(area);
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> started;

    @After
    public void tearDown() {
        // A live MJShareBaseActivity keeps observing the mood LiveData of the whole process.
        if (started != null) {
            started.pause().stop().destroy();
        }
        server.stop();
        // The language is process-wide, so it is set back to CN for the tests that follow.
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
    }

    /**
     * Polls for up to 60 s of wall time, moving the looper clock 100 ms and sleeping 20 ms per
     * round. On timeout it returns quietly and the next assertion fails.
     */
    private static void settle(BooleanSupplier shown) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !shown.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Fragment open(MainFragment main, TAB_TYPE tab) throws InterruptedException {
        main.selectTab(tab);
        // After selectTab, waits until the tab's fragment can be found by its id in MainFragment's
        // child manager.
        settle(() -> main.getChildFragmentManager().findFragmentByTag(tab.mTabID) != null);
        assertEquals(tab, main.getCurrentTab());
        // CurrentWeatherType is a singleton apart from MainFragment, so both are checked to agree
        // on the tab.
        assertEquals(tab, CurrentWeatherType.INSTANCE.getCurrentTabType());
        return main.getChildFragmentManager().findFragmentByTag(tab.mTabID);
    }

    @Test
    public void memberAndMeTabsOpenTheirFragments() throws Exception {
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT) != null);
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);

        // The tabs are opened in turn on the one main screen, ending back on the weather tab.
        assertTrue(open(main, TAB_TYPE.MEMBER_TAB) instanceof TabMemberFragment);
        assertTrue(open(main, TAB_TYPE.ME_TAB) instanceof TabMeFragment);
        assertTrue(open(main, TAB_TYPE.WEATHER_TAB) instanceof TabWeatherFragment);
    }

    @Test
    public void outsideChineseTheMeTabOpensThePropertyPage() throws Exception {
        // Set before the activity is built, so the tab bar is made under English.
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.EN);
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT) != null);
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);

        assertTrue(open(main, TAB_TYPE.ME_TAB) instanceof TabPropertyFragment);
    }

    @Test
    public void withApproximateLocationOnlyTheMeTabLoadsTheTabAds() throws Exception {
        // Fine location is denied while coarse stays granted, leaving only approximate location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT) != null);
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);

        open(main, TAB_TYPE.ME_TAB);
        // settle waits for MainFragment's adTabAndBlocking to be filled, which may happen after
        // the me tab has opened.
        settle(() -> main.adTabAndBlocking != null);
        assertNotNull(main.adTabAndBlocking);
    }
}
