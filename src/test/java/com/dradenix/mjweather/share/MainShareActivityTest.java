/*
 * Tests MainShareActivity. It is reached either through the weather page's share dialog and its
 * poster channel, or built directly from share_config and share_city extras. The tests check that
 * a picture file exists, and that "save image" completes on every page and leaves each days or
 * motto line whole inside the saved bitmap. They also check the page order that an order string
 * produces. The static started holds the last controller built, so tearDown can destroy it, and
 * the captured language is restored after each test.
 */
package com.dradenix.mjweather.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.novice.data.CommonData;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.view.SharePlatform;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/**
 * The weather page's share makes its pictures and hands the chosen channel on; the weather
 * share page builds its pages in the order the stand-in's share record gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainShareActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        // On a phone Picasso's provider comes merged from its library manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "北京市";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
    }

    /**
     * start and posterFromTheWeatherPage both overwrite this, so tearDown only destroys the most
     * recently built activity.
     */
    private static ActivityController<?> started;

    @After
    public void tearDown() {
        // A live MJShareBaseActivity keeps observing the mood LiveData of the whole process.
        if (started != null) {
            started.pause().stop().destroy();
        }
        server.stop();
        // Restores the language captured when this test instance was created, since the poster
        // path switches to Chinese.
        SettingCenter.getInstance().setCurrentLanguage(language);
    }

    /**
     * JUnit makes a new instance for each test and runs this initializer before setUp, so it holds
     * the language from before the test.
     */
    private final ELanguage language = SettingCenter.getInstance().getCurrentLanguage();

    /**
     * Polls for up to 60 seconds, advancing the main looper 100 ms of virtual time and sleeping 30
     * ms of real time per round, and fails if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePostersChannelOfTheWeatherPagesShareOpensThisPageOnceThePicturesAreMade() throws Exception {
        Intent poster = posterFromTheWeatherPage();
        assertEquals(MainShareActivity.class.getName(), poster.getComponent().getClassName());
        // GRAPH_PATH is expected to name a file already written on disk when the page is started.
        assertTrue(new File(poster.getStringExtra(MainShareActivity.Companion.getGRAPH_PATH())).isFile());
    }

    /** The weather page's share, Poster: the page it opens once the pictures are made. */
    private Intent posterFromTheWeatherPage() throws Exception {
        // The poster channel is offered in Chinese.
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        CommonData.NEED_TUTORIAL = false;
        // The controller is recorded right away, so tearDown destroys MainActivity even if a later
        // step fails.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started = main;
        MainFragment mainFragment = (MainFragment) main.get().getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        TabWeatherFragment tab = (TabWeatherFragment) mainFragment.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        waitFor(() -> tab.getCurrentPageView() != null && tab.getCurrentPageView().weatherUIHasData());

        // The share icon opens a SharePlatform dialog whose share types follow the grid order.
        tab.requireView().findViewById(R.id.share_iv).performClick();
        SharePlatform channels = (SharePlatform) ShadowDialog.getLatestDialog();
        // The loop keeps the last position whose type is GENERATE_POSTER, and -1 stays if none is
        // offered.
        int posterItem = -1;
        for (int i = 0; i < channels.getShareTypes().size(); i++) {
            if (channels.getShareTypes().get(i).type == ShareChannelType.GENERATE_POSTER) {
                posterItem = i;
            }
        }
        GridView grid = channels.findViewById(R.id.share_platform_grid);
        // The item click uses the grid position both as position and as id.
        grid.performItemClick(null, posterItem, posterItem);
        // The share picture, its long form and the thumbnail are made on a worker thread first.
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Builds the share page directly, with a minimal config and city name, for the order tests.
     */
    private static MainShareActivity start() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainShareActivity.class);
        intent.putExtra("share_config", new ShareContentConfig.Builder("title", "content").build());
        intent.putExtra("share_city", "北京市");
        return start(intent);
    }

    /**
     * Sets the controller up and polls until the ViewPager has an adapter, since the pages are
     * built only after the share order arrives. It does not assert, and callers check the pages
     * themselves.
     */
    private static MainShareActivity start(Intent intent) throws InterruptedException {
        ActivityController<MainShareActivity> controller = Robolectric.buildActivity(MainShareActivity.class, intent).setup();
        started = controller;
        for (long end = System.currentTimeMillis() + 60_000; ((ViewPager) controller.get().findViewById(R.id.mViewPager)).getAdapter() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return controller.get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePostersSaveImageCompletesOnEachPageWithAllItsLines() throws Exception {
        Intent poster = posterFromTheWeatherPage();
        // Keeps the MainActivity controller, because start replaces started, and destroys it when
        // the loop ends.
        ActivityController<?> main = started;
        MainShareActivity activity = start(poster);
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        SharePagerAdapter adapter = (SharePagerAdapter) pager.getAdapter();
        GridView channels = activity.findViewById(R.id.mShareView).findViewById(R.id.mGridView);
        for (int page = 0; page < adapter.getCount(); page++) {
            // Switching without smooth scrolling makes the page current at once.
            pager.setCurrentItem(page, false);
            ShareBaseFragment shown = adapter.getPage(page);
            // The page must be laid out with a height before its image can be saved.
            waitFor(() -> shown.getView() != null && shown.requireView().getHeight() > 0);
            // The share pane ignores a tap within a second, by the wall clock, of the last one.
            Thread.sleep(1100);
            // Clearing earlier toasts keeps the previous page's save toast from satisfying this
            // page's wait.
            ShadowToast.reset();
            for (int i = 0; i < channels.getChildCount(); i++) {
                TextView name = channels.getChildAt(i).findViewById(R.id.share_platform_name);
                // The save channel is found by its label text rather than its position, so the
                // order of channels does not matter.
                if (activity.getString(R.string.share_save_image).equals(name.getText().toString())) {
                    channels.getChildAt(i).performClick();
                }
            }
            // Waits for the toast shown when a save completes.
            waitFor(() -> ShadowToast.showedToast("保存成功"));
            // the saved picture holds every line the page binds: all the days, the motto whole
            if (!(shown instanceof GraphShareFragment)) {
                // Days pages are checked through mDaysLayout and other pages through mMottoLayout,
                // while graph pages are skipped.
                ViewGroup lines = shown.requireView().findViewById(shown instanceof DaysShareFragment ? R.id.mDaysLayout : R.id.mMottoLayout);
                for (int i = 0; i < lines.getChildCount(); i++) {
                    assertHeldWhole(shown, (TextView) lines.getChildAt(i));
                }
            }
        }
        main.pause().stop().destroy();
    }

    /**
     * Passes when the text layout fits inside the TextView, and when the line's bottom, measured
     * from the top of mShareContent, lies within the saved bitmap. For example, content top 200,
     * line top 900 and height 60 give 760, which passes for a 1000-pixel bitmap.
     */
    private static void assertHeldWhole(ShareBaseFragment page, TextView line) {
        int[] at = new int[2];
        int[] content = new int[2];
        line.getLocationInWindow(at);
        page.requireView().findViewById(R.id.mShareContent).getLocationInWindow(content);
        assertTrue(line.getText().toString(), line.getLayout().getHeight() <= line.getHeight()
                && at[1] - content[1] + line.getHeight() <= page.getMBitmap().getHeight());
    }

    @Test
    public void theServerOrderGivesTheMottoDaysAndGraphPagesAndADraftText() throws Exception {
        MainShareActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // The order from the server gives three pages: motto, days and graph.
        assertEquals(3, pager.getAdapter().getCount());
        SharePagerAdapter adapter = (SharePagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof MottoShareFragment);
        assertTrue(adapter.getItem(1) instanceof DaysShareFragment);
        assertTrue(adapter.getItem(2) instanceof GraphShareFragment);
        // The draft text is one of two server texts, so either one is accepted.
        assertTrue(Arrays.asList("A fine day to go out", "Take an umbrella just in case").contains(activity.getMText()));
    }

    @Test
    public void unknownAndEmptyOrderTokensAreDroppedAndRepeatsKept() throws Exception {
        MainShareActivity activity = start();
        // Splitting "2--9-0-2" on "-" gives 2, empty, 9, 0 and 2. The empty token and the 9 are
        // expected to be dropped, and 2, 0, 2 are kept in order.
        activity.initData("2--9-0-2");
        SharePagerAdapter adapter = (SharePagerAdapter) ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof GraphShareFragment);
        assertTrue(adapter.getItem(1) instanceof MottoShareFragment);
        assertTrue(adapter.getItem(2) instanceof GraphShareFragment);
    }
}
