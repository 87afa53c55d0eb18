/*
 * Checks TyphoonActivity against a local StubServer, started with a fresh area cache before each
 * test and stopped after. Both page tests first create an empty libmapbox-gl.so under the app's
 * files/dynamic/mapbox directory and call MapboxLoader.initMapbox. They then build the activity
 * and poll the hint TextView until it shows the typhoon's outlook text. One page test first sets
 * city 101 as the current area; the other sets none. A last test calls
 * TyphoonDataPresenter.getTyphoonLevel directly with wind speeds on either side of level
 * boundaries.
 */
package com.dradenix.mjweather.typhoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.typhoon.newversion.TyphoonActivity;
import com.dradenix.mjweather.typhoon.newversion.presenter.TyphoonDataPresenter;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The typhoon page shows the typhoon active now with its track, from the server's records. */
@RunWith(RobolectricTestRunner.class)
public class TyphoonActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 60 seconds, idling the main looper every 20 ms; the final assertTrue fails
     * the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pageShowsTheActiveTyphoonAndItsOutlook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app context is handed to AppDelegate before the Mapbox loader and the activity run.
        AppDelegate.setAppContext(app);
        File dir = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        // mkdirs and createNewFile both return false when the target already exists, so these
        // asserts need a files directory this test has not yet written to.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(app, false);
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "City 101";
        MJAreaManager.addAreaSetCurrent(area);
        // The test waits until the area manager reports a current area before the activity is
        // built.
        waitFor(() -> MJAreaManager.getCurrentArea() != null);

        TyphoonActivity activity = Robolectric.buildActivity(TyphoonActivity.class).setup().get();
        // Checked right after setup, so an activity that closed itself during creation fails here.
        assertFalse(activity.isFinishing());
        TextView hint = activity.findViewById(R.id.tv_typhoon_hint);
        waitFor(() -> "Kestrel moves north-west and nears the coast in two days.".contentEquals(hint.getText()));
        MJTitleBar title = activity.findViewById(R.id.typhoon_map_title);
        assertTrue(title.getTitleText().contains("Kestrel"));
    }

    @Test
    public void pageShowsTheActiveTyphoonWithNoCityChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.setAppContext(app);
        File dir = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(app, false);

        // Same Mapbox setup as above but with no area added, and AreaCacheReset in startServer
        // leaves no current city.
        TyphoonActivity activity = Robolectric.buildActivity(TyphoonActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.tv_typhoon_hint);
        waitFor(() -> "Kestrel moves north-west and nears the coast in two days.".contentEquals(hint.getText()));
    }

    @Test
    public void windSpeedsReadAsBeaufortLevels() {
        TyphoonDataPresenter presenter = new TyphoonDataPresenter(RuntimeEnvironment.getApplication());
        // 17.1 reads as level 7 and 17.2 as level 8, so the boundary between those two levels lies
        // between these speeds.
        assertEquals("7级", presenter.getTyphoonLevel(17.1));
        assertEquals("8级", presenter.getTyphoonLevel(17.2));
        // A speed just under 37.0 still reads as level 12.
        assertEquals("12级", presenter.getTyphoonLevel(37.0 - 0.1));
        assertEquals("17级", presenter.getTyphoonLevel(61.2));
        // 61.2 reads as level 17, and 70 reads as 18, the highest level these cases reach.
        assertEquals("18级", presenter.getTyphoonLevel(70));
    }
}
