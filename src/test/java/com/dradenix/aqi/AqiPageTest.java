/*
 * Runs the AQI page, the rank page and the map page under Robolectric against a local StubServer.
 * Each test gets a fresh server, and the server's URL is published through the ServerAddress
 * system property before any page is built. Each test opens its activity with intent extras, then
 * polls the main looper through waitFor until the screen reaches the expected state, and reads
 * views directly or searches the visible view tree with contains. The area cache reset and the
 * animator scale are set up before the server, so no state from an earlier test reaches the page.
 */
package com.dradenix.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Application;

import com.dradenix.aqi.presenter.AqiPresenter;
import com.dradenix.base.mapbox.MapboxLoader;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The AQI page of a city from the server, a city the server has no data for, the rank page and the map page. */
@RunWith(RobolectricTestRunner.class)
public class AqiPageTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The page's wave animates forever; under Robolectric every frame advances the clock and asks
        // for the next, so idling never ends. Animators end at once (duration scale 0, reset after each test).
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // Clears the static area, click-guard, EventBus and provider state that an earlier test in
        // the same process would otherwise leave behind.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // Port 0 lets the server pick a free port, so its URL is only known after start; the
        // property must therefore be set after this line.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // Stopping here frees the port, even when the test fails.
        server.stop();
    }

    /**
     * Polls for up to 60 seconds. Each pass runs the main looper's pending tasks, then sleeps 20
     * ms so the network threads can deliver. The final assert fails the test if time runs out
     * first.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * setup() drives the activity through create, start and resume, so the page has already sent
     * its request when this returns.
     */
    private static AQIActivity open(int cityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AQIActivity.class)
                .putExtra(AqiPresenter.KEY_CITY_ID, cityId);
        return Robolectric.buildActivity(AQIActivity.class, intent).setup().get();
    }

    @Test
    public void pageShowsRankAndStationsOfTheCity() throws Exception {
        // City 101 is one the stub server answers with a rank and stations.
        AQIActivity activity = open(101);
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        waitFor(status::isShowContent);
        assertEquals("120/", ((TextView) activity.findViewById(R.id.tv_rank)).getText().toString());
        assertTrue(contains(activity.getWindow().getDecorView(), "River station"));
    }

    @Test
    public void cityWithoutDataShowsTheNoDataStatus() throws Exception {
        AQIActivity activity = open(9);
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        // The page reports a city without data through this message in the status layout, not
        // through the content view.
        waitFor(() -> contains(status, "该地区暂无数据"));
        assertFalse(status.isShowContent());
    }

    @Test
    public void rankPageListsEveryCityAndPutsTheBestAndWorstOnItsCards() throws Exception {
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Hometown";
        AqiRankActivity activity = Robolectric.buildActivity(AqiRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AqiRankActivity.class).putExtra("AREA", area)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter is set only after the response arrives, so it is checked for null before its
        // count of three is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Rows bind after the adapter count is already right, so each city name is awaited on its
        // own.
        for (String city : new String[] {"Lhasa", "Hometown", "Harbour"}) {
            waitFor(() -> contains(list, city));
        }
        // The best card shows the lowest AQI in the list (18), and the last card shows the highest
        // (152).
        assertEquals("AQI 18", ((TextView) activity.findViewById(R.id.tv_best_city_value)).getText().toString());
        assertEquals("AQI 152", ((TextView) activity.findViewById(R.id.tv_last_city_value)).getText().toString());
    }

    @Test
    public void mapPageMarksTheStationsAroundTheCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // mkdirs must return true, which needs a files folder in which this directory does not yet
        // exist. An empty libmapbox-gl.so is created there before MapboxLoader.initMapbox runs.
        File dir = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(app, false);
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Hometown";
        AqiMapActivity activity = Robolectric.buildActivity(AqiMapActivity.class,
                new Intent(app, AqiMapActivity.class).putExtra("AREA", area).putExtra("LAT", 39.9).putExtra("LNG", 116.4)
                        .putExtra("TIME", "08:00")).setup().get();
        // The map arrives in an asynchronous callback, so it is held in a reference that waitFor
        // can read.
        AtomicReference<MapboxMap> map = new AtomicReference<>();
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(map::set);
        waitFor(() -> map.get() != null && map.get().getMarkers().size() >= 2);
    }

    /**
     * Searches depth-first for a TextView whose whole text equals the given text; a part of the
     * text does not match. A view that is not VISIBLE ends the search of its whole subtree, so
     * hidden text never counts.
     */
    private static boolean contains(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
