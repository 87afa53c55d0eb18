/*
 * Runs MainActivity on city 33 against a StubServer, with Celsius set. The test waits until the
 * weather tab shows "-2°", and then pauses and stops the main page. Fahrenheit is picked on
 * SettingCommonUnitsActivity, and after the main page resumes the same tab is expected to show
 * "28°". setUp and tearDown both set Celsius, so the unit changed here does not reach other tests.
 */
package com.dradenix.mjweather.setting.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.novice.data.CommonData;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.requestcore.ServerAddress;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** Units on the weather page: Beijing's -2°C shows as 28° after Fahrenheit is picked in the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UnitsOnWeatherPageTest {
    private StubServer server;
    /**
     * Kept as a field so tearDown can destroy MainActivity even when the test fails after building
     * it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        CommonData.NEED_TUTORIAL = false;
        SettingCenter.getInstance().setCurrentUnitTemperature(UNIT_TEMP.CENTIGRADE);
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "北京市";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addArea(area);
        MJAreaManager.setCurrentArea(area);
    }

    @After
    public void tearDown() {
        // main stays null if setUp failed or the test ended before building the activity.
        if (main != null) {
            main.pause().stop().destroy();
        }
        SettingCenter.getInstance().setCurrentUnitTemperature(UNIT_TEMP.CENTIGRADE);
        server.stop();
    }

    /**
     * Polls for up to 60 seconds, advancing the main looper 100 ms of virtual time per round and
     * sleeping 30 ms of real time. Unlike the other helpers, it fails at the end if the condition
     * still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void fahrenheitPickedInTheSettingsShowsOnTheWeatherPage() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainFragment fragment = (MainFragment) main.get().getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        TabWeatherFragment tab = (TabWeatherFragment) fragment.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        // Waiting for weather data first makes the temperature check read the loaded page, not a
        // placeholder.
        waitFor(() -> tab.getCurrentPageView() != null && tab.getCurrentPageView().weatherUIHasData());
        waitFor(() -> "-2°".equals(temperature(tab)));

        // Pausing and stopping the main page mirrors leaving it for the settings, so the resume on
        // return is what must pick up the new unit.
        main.pause().stop();
        ActivityController<SettingCommonUnitsActivity> units = Robolectric.buildActivity(SettingCommonUnitsActivity.class).setup();
        RadioGroup temps = units.get().findViewById(R.id.rg_unit_temp);
        ((RadioButton) temps.getChildAt(UNIT_TEMP.FAHENHEIT.ordinal())).performClick();
        units.pause().stop().destroy();
        // restart, start and resume bring the same activity and tab back, so the tab captured
        // earlier still applies.
        main.restart().start().resume();

        // -2 °C × 9/5 + 32 = 28.4, which the page shows as "28°".
        waitFor(() -> "28°".equals(temperature(tab)));
    }

    private static String temperature(TabWeatherFragment tab) {
        // Returns null while the page view or its weather_info text is not there, so the polling
        // comparisons fail rather than throw.
        TextView text = tab.getCurrentPageView() == null ? null : tab.getCurrentPageView().findViewById(R.id.weather_info);
        return text == null ? null : text.getText().toString();
    }
}
