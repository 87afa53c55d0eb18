/*
 * Opens MJAllergyMainActivity for a city under Robolectric, backed by a StubServer that setUp
 * starts. Before each test, setUp resets the area cache, sets the app context and prepares Mapbox.
 * waitFor pumps the main looper until a condition holds, and contains searches the visible view
 * tree for a text. One test checks that city 33 shows its forecast, allergens, articles and a map
 * of the given height with level pictures; the other checks that city 9 shows the empty status
 * instead of content.
 */
package com.dradenix.mjallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.AppDelegate;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import pad.aqi.cnemc.com.mjallergymodule.R;
import server.StubServer;

/** The allergy page of a city from the stand-in's records, and a city it has no allergy data for. */
@RunWith(RobolectricTestRunner.class)
public class MJAllergyMainActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears cached area data so that data from an earlier test does not reach this one.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // The app context is set before initMapbox, which receives the application directly
        // afterwards.
        AppDelegate.setAppContext(app);
        File dir = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        // Both steps are asserted, so a directory or file left over from an earlier run would fail
        // setUp here. initMapbox runs only after the empty library file exists.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(app, false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Unlike the polling loops in the ad tests, this helper asserts the condition at the end,
        // so a timeout fails right here.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean contains(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search. Only views reached
        // during the recursion are checked.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the characters of any CharSequence, so styled text matches as
        // well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The city id is passed in the "city_id" extra.
     */
    private MJAllergyMainActivity open(int cityId) {
        return Robolectric.buildActivity(MJAllergyMainActivity.class,
                new Intent(app, MJAllergyMainActivity.class).putExtra("city_id", cityId)).setup().get();
    }

    @Test
    public void pageShowsTheForecastTheAllergensTheArticlesAndTheMap() throws Exception {
        MJAllergyMainActivity activity = open(33);
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        // Waits until the status layout switches to its content, meaning the city's data has been
        // bound.
        waitFor(status::isShowContent);
        View page = activity.getWindow().getDecorView();
        assertEquals("Pollen is high today: wear a mask outdoors",
                ((TextView) activity.findViewById(R.id.tv_allergy_description)).getText().toString());
        assertEquals("12-17 Medium", ((TextView) activity.findViewById(R.id.tv_allergy_tomorrow)).getText().toString());
        assertTrue(contains(page, "Pollen 60%"));
        // The articles get their own wait because they can appear after the content status is
        // already shown.
        waitFor(() -> contains(page, "Is it a cold or an allergy?"));
        // the map block is as tall as its map, not only its date row
        View mapView = activity.findViewById(R.id.allergy_map);
        // The expected height is 300 dp converted to pixels with the screen density. For example,
        // at density 2.0 that is 600 px, with a tolerance of 1 px.
        assertEquals(300 * activity.getResources().getDisplayMetrics().density, mapView.getHeight(), 1);

        // the map marks the cities around with their level's picture
        AtomicReference<MapboxMap> map = new AtomicReference<>();
        ((MapView) activity.findViewById(R.id.allergy_map)).getMapAsync(map::set);
        // Waits for the map, its style and one named marker image, then checks a second image
        // name.
        waitFor(() -> map.get() != null && map.get().getStyle() != null && map.get().getStyle().getImage("39.125117.19") != null);
        assertNotNull(map.get().getStyle().getImage("39.904116.407"));
    }

    @Test
    public void aCityWithoutAllergyDataShowsTheEmptyStatus() throws Exception {
        MJAllergyMainActivity activity = open(9);
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        // City 9 has no allergy data, so the empty-status text must be visible and content must
        // not be shown.
        waitFor(() -> contains(status, "您所在的城市还没有过敏的数据"));
        assertFalse(status.isShowContent());
    }
}
