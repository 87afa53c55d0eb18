/*
 * Drives a returning user's start of MainActivity against a local StubServer and checks the splash
 * ad and the weather page's ads. The server's own data gives an image splash, a bottom banner, and
 * avatar clothes and a prop; a written splash answer can instead give no splash, or a video splash
 * that plays in SplashVideoActivity. setUp clears the splash database and makes a city current,
 * and each test calls startServer, with or without its answer, before start builds the activity.
 * waitFor runs the main looper until a condition holds, while splashGone and adSignShown read the
 * splash fragment's state.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.splash.activity.SplashVideoActivity;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.novice.data.CommonData;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.ServerAddress;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The splash of a returning user's start shows the splash ad of the server stand-in, then
 * gives way to the weather page; without one the start goes straight on; a video splash plays in
 * SplashVideoActivity, and when that is skipped the splash gives way. The weather page's bottom
 * banner shows the stand-in's record when scrolled to; its avatar wears the stand-in's avatar ad
 * (clothes and prop).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SplashAdTest {

    /**
     * Gives each test a fresh folder for its splash answer; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    /**
     * Kept so tearDown can end the started activity's lifecycle.
     */
    private ActivityController<MainActivity> started;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A returning user: not the first start, the agreement accepted, the tutorial seen.
        DefaultPrefer prefer = new DefaultPrefer();
        prefer.setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        // With the agreement already accepted, the start does not stop on the agreement dialog.
        prefer.setHasMainDialogAgreementAgreed(1);
        CommonData.NEED_TUTORIAL = false;
        // Empties the stored splash records, so no splash saved by an earlier test shows instead
        // of this test's answer.
        new SplashDbManager().clear();
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "北京市";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        // A current city sends the start to the main fragment rather than the add-city screen.
        MJAreaManager.addAreaSetCurrent(area);
    }

    @After
    public void tearDown() {
        if (started != null) {
            started.pause().stop().destroy();
        }
        server.stop();
        // Cleared so the next test's server does not read this test's deleted folder.
        System.clearProperty("mj.server.data");
    }

    /** Starts the stand-in with its own data, or with only this splash answer. */
    private void startServer(String splashAnswer) throws Exception {
        // With an answer, the JSON is written into a new data folder at the splash request's path,
        // and the folder is named in mj.server.data before the server starts. With null the
        // property stays unset.
        if (splashAnswer != null) {
            File data = folder.newFolder("data");
            File record = new File(data, "ad.api.dradenix.com/json/ad/splash/default.json");
            record.getParentFile().mkdirs();
            Files.write(record.toPath(), splashAnswer.getBytes(StandardCharsets.UTF_8));
            System.setProperty("mj.server.data", data.getAbsolutePath());
        }
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The default step moves the looper clock 50 ms per round.
        return waitFor(condition, Duration.ofMillis(50));
    }

    /**
     * Runs the main looper until the condition holds, moving the app's clock by the step each round.
     * A zero step waits for the stand-in's answer without running the splash's 1.5 s timer ahead of it
     * on a busy machine.
     */
    private static boolean waitFor(BooleanSupplier condition, Duration step) throws InterruptedException {
        // Wall-time limit of 60 s. Each round advances the looper clock by step, then sleeps 20 ms
        // so the server's answer can arrive on its own thread.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout returns false and the caller's assertTrue
        // fails. With a 50 ms step a 1.5 s timer is reached after 30 rounds.
        return condition.getAsBoolean();
    }

    private MainActivity start() {
        // Builds MainActivity through create, start and resume and keeps its controller in
        // started.
        return (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    private static boolean splashGone(MainActivity activity) {
        // The splash sits under SCREEN_FRAGMENT, so once that tag finds nothing the splash has
        // given way.
        return activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SCREEN_FRAGMENT) == null;
    }

    private static boolean adSignShown(MainActivity activity) {
        TableScreenFragment splash = (TableScreenFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SCREEN_FRAGMENT);
        // Null when the splash fragment or its view is gone, so the check answers false instead of
        // throwing.
        View sign = splash == null || splash.getView() == null ? null : splash.getView().findViewById(com.dradenix.mjad.R.id.ll_ad_logo);
        return sign != null && sign.getVisibility() == View.VISIBLE;
    }

    @Test
    public void theStandInsSplashAdShowsThenTheWeatherPage() throws Exception {
        startServer(null);
        MainActivity activity = start();
        // The ad logo must be seen before the splash leaves, hence the zero step; the default step
        // that follows lets the timer run out.
        assertTrue(waitFor(() -> adSignShown(activity), Duration.ZERO));
        assertTrue(waitFor(() -> splashGone(activity)));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT));
    }

    @Test
    public void theBottomBannerShowsOnTheWeatherPageScrolledToIt() throws Exception {
        startServer(null);
        MainActivity activity = start();
        assertTrue(waitFor(() -> splashGone(activity)));
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        // The weather tab's fragment is a child of MainFragment, found by the tab's id.
        TabWeatherFragment tab = (TabWeatherFragment) main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        // The list holds its cards only once the page has weather data.
        assertTrue(waitFor(() -> tab.getCurrentPageView() != null && tab.getCurrentPageView().weatherUIHasData()));
        ListView list = tab.getCurrentPageView().getListView();
        // Finds the last BOTTOM_AD row by matching the adapter's view type to the card type's
        // ordinal; -1 means there is no such card.
        int bottom = ShownViews.card(list, CardType.BOTTOM_AD);
        assertTrue(bottom >= 0);
        // Scrolling to the row makes the list lay out its view, so its text can be found among the
        // visible children.
        list.setSelection(bottom);
        // The text comes from the server's bottom-banner record.
        assertTrue(waitFor(() -> ShownViews.text(list, "Spring sale")));
    }

    /** A shown ImageView whose bitmap has this colour at its centre. */
    private static boolean showsPicture(View view, int colour) {
        return ShownViews.any(view, v -> {
            if (!(v instanceof ImageView) || !(((ImageView) v).getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            // Samples the centre pixel, so a picture only has to have the expected colour in its
            // middle.
            return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == colour;
        });
    }

    /**
     * Native graphics mode gives bitmaps real pixels, so getPixel returns the loaded picture's
     * colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAvatarWearsTheAvatarAdOnTheWeatherPage() throws Exception {
        startServer(null);
        MainActivity activity = start();
        assertTrue(waitFor(() -> splashGone(activity)));
        View screen = activity.getWindow().getDecorView();
        // The record's clothes picture (orange) and prop picture (green).
        assertTrue(waitFor(() -> showsPicture(screen, Color.rgb(240, 140, 40))));
        assertTrue(waitFor(() -> showsPicture(screen, Color.rgb(60, 170, 80))));
    }

    @Test
    public void withoutASplashAdTheStartGoesStraightOn() throws Exception {
        // An answer with a result code but no splash object, so there is no ad to show.
        startServer("{\"rc\": {\"c\": 0, \"p\": \"ok\"}}");
        MainActivity activity = start();
        assertTrue(waitFor(() -> splashGone(activity)));
        assertFalse(adSignShown(activity));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT));
    }

    @Test
    public void aVideoSplashPlaysInItsScreenAndSkippingItGivesWay() throws Exception {
        // A video splash record, which the start is expected to hand to SplashVideoActivity.
        startServer("{\"rc\": {\"c\": 0}, \"splash\": {\"id\": 9002, \"showType\": \"SPLASH_VIDEO\", \"showTime\": 3000,"
                + " \"videoUrl\": \"data:video/mp4;base64,AAAA\"}}");
        MainActivity activity = start();
        // A zero step, so the video screen's start is seen before any splash timer can run out.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, Duration.ZERO));
        Intent video = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(SplashVideoActivity.class.getName(), video.getComponent().getClassName());
        // While the video screen runs, the splash fragment stays in place.
        assertFalse(splashGone(activity));

        ActivityController<SplashVideoActivity> player = Robolectric.buildActivity(SplashVideoActivity.class, video).setup();
        assertFalse(player.get().isFinishing());
        player.get().findViewById(com.dradenix.mjad.R.id.rl_layout_skip).performClick();
        assertTrue(player.get().isFinishing());
        // Skipping finishes the player with VIDEO_RESULT_CODE, the code MainActivity is handed
        // next.
        assertEquals(SplashVideoActivity.VIDEO_RESULT_CODE, shadowOf(player.get()).getResultCode());
        player.destroy();
        // Robolectric does not return the result on its own; delivering it with null data lets the
        // splash give way.
        shadowOf(activity).receiveResult(video, SplashVideoActivity.VIDEO_RESULT_CODE, null);
        assertTrue(waitFor(() -> splashGone(activity)));
    }
}
