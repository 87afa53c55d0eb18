/*
 * Starts MainActivity against a local StubServer, switches to the Me tab, and checks the labels
 * the tab shows, the activity each entry opens, and the signed-in header. setUp resets cached
 * areas, creates Picasso's content provider and points requests at the server. It also grants
 * phone and location permissions, stores 1 under the first-run key, turns the tutorial off, picks
 * the CN language and sets city 33 as the current area. tearDown runs the activity down through
 * pause, stop and destroy, then stops the server. shows and tap search the view tree depth-first
 * for a TextView whose text equals the given label.
 */
package com.dradenix.mjweather.tabme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.TAB_TYPE;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** Me tab: its tools and service entries come from the stand-in's "my" page record and open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TabMeFragmentTest {
    private StubServer server;
    /**
     * Kept so tearDown can end the activity's lifecycle; it stays null when a test fails before
     * openMeTab assigns it.
     */
    private ActivityController<MainActivity> started;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        // Robolectric does not create content providers by itself, so PicassoProvider is set up
        // here before any view loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // Granted ahead of time so the main screen's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        CommonData.NEED_TUTORIAL = false;
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "北京市";
        // A current timestamp is stored with the area before it is added and made current.
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
    }

    @After
    public void tearDown() {
        if (started != null) {
            started.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Like a plain poll, but idleFor advances the looper clock 100 ms per round, so tasks posted
     * with a delay also run; gives up after 60 seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns false as soon as a view is null or not VISIBLE, so text under a GONE or INVISIBLE
     * ancestor is never found; a null fragment view, before the tab is created, also gives false.
     */
    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the shown view with this text, or the nearest view holding it that answers taps. */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // The climb stops at the first parent that is not a View, which is the top of the view
            // hierarchy.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the main screen and taps its Me tab. */
    private TabMeFragment openMeTab() throws InterruptedException {
        // started is assigned before any waiting, so tearDown can still shut the activity down if
        // a wait below fails.
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT) != null);
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        main.selectTab(TAB_TYPE.ME_TAB);
        // selectTab adds the Me fragment through the main fragment's child manager, so its tag is
        // looked up there and not in the activity's manager.
        waitFor(() -> main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID) != null);
        return (TabMeFragment) main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
    }

    @Test
    public void theToolsAndServicesOfTheRecordAreShown() throws Exception {
        TabMeFragment me = openMeTab();
        // The entries come from the server's record, loaded after the tab opens, so the test waits
        // for one label and then checks the others at once.
        waitFor(() -> shows(me.getView(), "观星"));
        assertTrue(shows(me.getView(), "My services"));
        assertTrue(shows(me.getView(), "皮肤小铺"));
        assertTrue(shows(me.getView(), "钓鱼"));
    }

    @Test
    public void eachEntranceOpensItsPage() throws Exception {
        TabMeFragment me = openMeTab();
        waitFor(() -> shows(me.getView(), "观星"));
        // Each row pairs a label shown in the tab with the fully qualified class name of the
        // activity its tap must start.
        String[][] pages = {
                {"背景小铺", "com.dradenix.sence.scenestore.list.SceneShopActivity"},
                {"皮肤小铺", "com.dradenix.skinshop.SkinSelectorActivity"},
                {"钓鱼", "com.dradenix.mjfishing.FishingMainActivity"},
                {"观星", "com.dradenix.mjstargaze.StarGazeMainActivity"}};
        for (String[] page : pages) {
            // Drains every Intent started so far, so the one read after the tap belongs to that
            // tap alone.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // pages the main screen opened before
            }
            // The label is the failure message, so a failing row names the entry that could not be
            // tapped.
            assertTrue(page[0], tap(me.getView(), page[0]));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(page[0] + " opens nothing", next != null);
            assertEquals(page[1], next.getComponent().getClassName());
        }
    }

    @Test
    public void theHeaderShowsTheSignedInNickAndOpensSettings() throws Exception {
        UserInfo user = new UserInfo();
        user.sns_id = "1001";
        user.access_token = "stand-in-token-1001";
        // The user is logged in before the tab opens, so the header requests this user's profile
        // and shows its nick.
        AccountProvider.getInstance().login(user);
        try {
            TabMeFragment me = openMeTab();
            Activity activity = me.requireActivity();
            // the nick of the stand-in's profile for this user
            waitFor(() -> shows(me.getView(), "Alice"));
            View settings = me.getView().findViewById(R.id.mSettingsView);
            assertTrue(settings.isShown());
            // A real 600 ms pause before the click; Thread.sleep does not advance the paused
            // looper clock.
            Thread.sleep(600);
            settings.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.dradenix.mjweather.setting.activity.SettingActivity", next.getComponent().getClassName());
        } finally {
            // Logging out in finally keeps the signed-in state from reaching later tests in the
            // same process.
            AccountProvider.getInstance().logout();
        }
    }
}
