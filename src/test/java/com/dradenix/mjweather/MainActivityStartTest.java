/*
 * Starts MainActivity against a local StubServer and checks where the start leads. With a current
 * city it reaches the main fragment and its five-tab bar on the weather tab; without one it opens
 * AddAreaFirstRunActivity, where declining the agreement ends the app and accepting it requests
 * the splash permissions. Two more tests begin by running the city test: one checks a developer
 * quick-start extra beyond int range, the other that denied storage shows no rationale dialog.
 * setUp prepares a returning start with no tutorial, settle polls the main looper until a screen
 * appears, and tearDown destroys the started activity and stops the server.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.novice.data.CommonData;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.ServerAddress;
import com.garvenia.area.AddAreaFirstRunActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;

import server.StubServer;

/** The app starts into the main screen with its tab bar, or into adding a first city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityStartTest {

    /**
     * Local server for the app's requests; started fresh in each setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears area state left by earlier tests, so a test that adds no city really has none.
        AreaCacheReset.reset();
        // On a phone Picasso's provider comes merged from its library manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Its url() goes into the ServerAddress system property, so the app's requests reach this
        // server.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // Granting these up front keeps the start from stopping on permission prompts; single
        // tests deny some of them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Not the first start and no tutorial: the start goes straight on to the cities.
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        // A static flag, so the setting holds for the whole process, not just this test.
        CommonData.NEED_TUTORIAL = false;
        // The area screens' tests leave the auto-location animation hidden in this process.
        com.garvenia.area.AreaManagePrefer.getInstance().saveIsHideAutoLocationAnimation(0);
    }

    /**
     * Set by each test that builds MainActivity, so tearDown can end its lifecycle; it stays null
     * in a test that builds none.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> started;

    @After
    public void tearDown() {
        // A live MJShareBaseActivity keeps observing the mood LiveData of the whole process.
        if (started != null) {
            started.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Polls for up to 60 s of wall time. Each round moves the main looper's clock on by 100 ms,
     * running due posts and timers, then sleeps 30 ms so background threads such as server answers
     * can post back. On timeout it returns quietly and the assertions that follow fail. For
     * example, a 1 s delay fires after 10 rounds.
     */
    private static void settle(BooleanSupplier shown) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !shown.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    @Test
    public void withACityTheMainScreenShowsItsTabBarOnTheWeatherTab() throws Exception {
        AreaInfo area = new AreaInfo();
        // The city is made current before the activity starts, so the start has a city and goes to
        // the main fragment, not the add-city screen.
        area.cityId = 33;
        area.cityName = "北京市";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);

        // Assigning started inside the expression lets tearDown destroy the activity even if a
        // later assertion fails.
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT) != null);

        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        assertNotNull(main);
        TabHost tabHost = main.requireView().findViewById(android.R.id.tabhost);
        // The count comes from the real TabWidget, which RealTabHostShadow lets the framework
        // TabHost keep under Robolectric.
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        assertEquals(TAB_TYPE.WEATHER_TAB, main.getCurrentTab());
    }

    @Test
    public void theQuickStartPassesAWholeNumberBeyondIntAsALong() throws Exception {
        // Turns on develop mode and quick start and stores a config naming SettingActivity with an
        // id of 12345678901. That is above Integer.MAX_VALUE (2147483647), so it fits only a long.
        // commit() writes synchronously, before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(SettingDevelopConsoleFragment.KEY_DEVELOP_MODE, true)
                .putBoolean(SettingDevelopConsoleFragment.KEY_QUICK_START, true)
                .putString(SettingDevelopConsoleFragment.KEY_QUICK_START_CONFIG,
                        "{\"activityName\":\"" + SettingActivity.class.getName() + "\",\"extra\":[{\"id\":\"12345678901\"}]}")
                .commit();
        // The city test builds MainActivity and waits for the main fragment, leaving the
        // controller in started.
        withACityTheMainScreenShowsItsTabBarOnTheWeatherTab();
        MainActivity activity = started.get();
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] quick = new Intent[1];
        settle(() -> {
            // getNextStartedActivity removes each intent it returns, so other started screens are
            // dropped until the SettingActivity intent turns up or the queue is empty.
            for (Intent next; quick[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && SettingActivity.class.getName().equals(next.getComponent().getClassName())) {
                    quick[0] = next;
                }
            }
            return quick[0] != null;
        });

        assertNotNull(quick[0]);
        // getLongExtra returns the default 0 when the extra was stored as another type, such as an
        // int or a string, so only a long extra passes.
        assertEquals(12345678901L, quick[0].getLongExtra("id", 0));
    }

    @Test
    public void withoutStorageTheStartGoesOn() throws Exception {
        // Only storage is denied; phone and location stay granted from setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        withACityTheMainScreenShowsItsTabBarOnTheWeatherTab();
        MainActivity activity = started.get();
        // Waits until the splash fragment is gone, that is until the start has moved past the
        // splash.
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SCREEN_FRAGMENT) == null);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No showing dialog may hold the rational_text_title view, so no storage rationale is
            // on screen.
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.rational_text_title) != null);
        }
    }

    @Test
    public void withoutACityTheFirstRunAddCityScreenOpens() throws Exception {
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // peek leaves the intent queued, so the next line can still take it.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddAreaFirstRunActivity.class.getName(), next.getComponent().getClassName());
        // The area list may be null or empty when no city exists, and both count as no city.
        assertTrue(MJAreaManager.getAllAreas() == null || MJAreaManager.getAllAreas().isEmpty());
    }

    /** The user agreement dialog the screen shows, or null. */
    private static Dialog agreement(android.app.Activity screen) {
        // Matches each dialog's title text against the agreement title string and returns the
        // first one still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.title);
            if (dialog.isShowing() && title != null && title.getText().toString().equals(screen.getString(R.string.moji_user_agree_title))) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void decliningTheAgreementOnTheFirstCityScreenLeavesTheApp() throws Exception {
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent firstCity = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the start, so the first-run screen is built here from the
        // recorded intent.
        AddAreaFirstRunActivity screen = Robolectric.buildActivity(AddAreaFirstRunActivity.class, firstCity).setup().get();

        agreement(screen).findViewById(R.id.buttonDefaultNegative).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric does not pass the result back by itself, so the first-run screen's result
        // code and data are handed to MainActivity by hand, which then finishes.
        shadowOf(activity).receiveResult(firstCity, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFirstCityScreenAsksForTheAgreementThenForTheSplashsPermissions() throws Exception {
        // Denies phone and location, so the screen has permissions to ask for once the agreement
        // is accepted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AddAreaFirstRunActivity screen = Robolectric.buildActivity(AddAreaFirstRunActivity.class).setup().get();
        Dialog agreement = agreement(screen);
        assertTrue(agreement.isShowing());
        // No permission is requested while the agreement is still open.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        agreement.findViewById(R.id.buttonDefaultPositive).performClick();
        assertTrue(new DefaultPrefer().getHasMainDialogAgreementAgreed());
        // assertArrayEquals also checks the order: phone state, fine location, coarse location.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }
}
