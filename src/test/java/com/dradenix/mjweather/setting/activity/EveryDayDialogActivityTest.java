/*
 * Tests EveryDayDialogActivity in two ways. The first test builds the dialog from "title" and
 * "content" extras and checks both text views. It then passes the intent started by the settings
 * icon into SettingActivity, clicks OK, and finally builds a dialog whose intent has no content.
 * The second test boots MainActivity against a local StubServer with a current city. It waits
 * until weatherPageShown reports the weather tab ready, delivers a "weather_subscribe" push
 * through newIntent, and then scans every shown dialog for one whose title matches the push.
 * findTab and weatherPageShown find the tab by fragment tags, two levels deep.
 */
package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.setting.fragment.SettingMessageNotificationFragment;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.tutorial.AgreementHelper;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.ServerAddress;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import moji.com.mjweather.R;
import server.StubServer;

/**
 * Everyday dialog: the day's message, its settings icon opens the message settings, OK closes;
 * no message closes at once; a tapped daily weather push shows it on the weather page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EveryDayDialogActivityTest {

    @Test
    public void showsTheMessageAndItsSettingsIconOpensTheMessagePage() throws Exception {
        AreaCacheReset.reset();
        Intent message = new Intent().putExtra("title", "Morning").putExtra("content", "Sunny all day");
        // setup() drives create, start and resume, so the layout is inflated and bound from the
        // extras before the views are read.
        EveryDayDialogActivity dialog = Robolectric.buildActivity(EveryDayDialogActivity.class, message).setup().get();
        assertEquals("Morning", ((TextView) dialog.findViewById(R.id.tv_everyday_title)).getText().toString());
        assertEquals("Sunny all day", ((TextView) dialog.findViewById(R.id.tv_everyday_describe)).getText().toString());

        dialog.findViewById(R.id.iv_everyday_setting).performClick();
        // getNextStartedActivity removes the intent the icon launched from the queue. It goes
        // unchanged into SettingActivity, so the check covers the page that this exact intent
        // selects.
        Intent settings = shadowOf(dialog).getNextStartedActivity();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // Running the queued main-looper tasks lets the fragment transaction that SettingActivity
        // posts commit before fl_container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getFragmentManager().findFragmentById(R.id.fl_container) instanceof SettingMessageNotificationFragment);

        dialog.findViewById(R.id.btn_everyday_know).performClick();
        // isFinishing is true only once finish() has been called, which is what the OK button is
        // expected to do.
        assertTrue(dialog.isFinishing());

        // This intent has a title but no "content" extra, and the activity is expected to finish
        // during its own setup.
        Intent empty = new Intent().putExtra("title", "Morning");
        assertTrue(Robolectric.buildActivity(EveryDayDialogActivity.class, empty).setup().get().isFinishing());
    }

    @Test
    public void aTappedDailyWeatherPushShowsTheDialogOnTheWeatherPage() throws Exception {
        AreaCacheReset.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        StubServer server = StubServer.start(0);
        // The server's url is published through ServerAddress.PROPERTY before MainActivity is
        // built, so the app's requests reach this server.
        System.setProperty(ServerAddress.PROPERTY, server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first-run flag, the accepted agreement version and NEED_TUTORIAL = false are set
        // before MainActivity starts, so startup does not stop at those steps.
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        new DefaultPrefer().setHasMainDialogAgreementAgreed(AgreementHelper.CURRENT_AGREEMENT_VERSION);
        CommonData.NEED_TUTORIAL = false;
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "北京市";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        // City 33 is added and made current, so the weather tab has a city to load and show.
        MJAreaManager.addAreaSetCurrent(area);

        // The push is tapped while the app shows the weather page, which takes it from the bus.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls for up to 60 seconds of wall time. Each round advances the paused main looper by
        // 100 ms of virtual time and sleeps 30 ms of real time, so results from worker threads can
        // be posted back.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !weatherPageShown(main.get())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // Checked again after the loop so that a timeout fails here, not later at the push.
        assertTrue(weatherPageShown(main.get()));
        // push_type "weather_subscribe" selects the daily weather path, and push_title and
        // push_alert are expected to become the dialog's title and description.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push_type", "weather_subscribe")
                .putExtra("push_title", "Morning").putExtra("push_alert", "Sunny all day");
        // newIntent hands the push to the running MainActivity instead of building a new one.
        main.newIntent(push);
        TextView describe = null;
        end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && describe == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            // The dialog is shown over MainActivity rather than as its own activity, so every
            // shown dialog is checked each round and the one with the matching title is picked.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView title = dialog.findViewById(R.id.tv_everyday_title);
                if (title != null && title.getText().toString().equals("Morning")) {
                    describe = dialog.findViewById(R.id.tv_everyday_describe);
                }
            }
        }
        // Teardown runs before the assertions, so a failing assertion cannot leave MainActivity
        // alive or the server running.
        main.pause().stop().destroy();
        server.stop();
        assertNotNull(describe);
        assertEquals("Sunny all day", describe.getText().toString());
    }

    /**
     * True only when the weather tab exists, is registered on the default EventBus (where the push
     * is read), and no fragment tagged SCREEN_FRAGMENT is present.
     */
    private static boolean weatherPageShown(MainActivity activity) {
        TabWeatherFragment tab = findTab(activity);
        return tab != null && EventBus.getDefault().isRegistered(tab)
                && activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SCREEN_FRAGMENT) == null;
    }

    private static TabWeatherFragment findTab(MainActivity activity) {
        // Returns null until MainActivity has added its main fragment. The weather tab is then
        // looked up by its mTabID in that fragment's child manager.
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        return fragment == null ? null : (TabWeatherFragment) fragment.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
    }
}
