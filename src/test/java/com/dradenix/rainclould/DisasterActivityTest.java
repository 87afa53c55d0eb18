/*
 * Drives DisasterActivity, DisasterNoticeActivity and DisasterDetailActivity against a StubServer
 * that each test starts fresh and points ServerAddress.PROPERTY at. The map tests first create an
 * empty libmapbox-gl.so under files/dynamic/mapbox and call MapboxLoader.initMapbox. They then
 * fetch the MapboxMap with getMapAsync and poll with waitFor until the district from the server is
 * drawn. The notice test opens its screen through an MJRouter route. The detail test restarts the
 * server on a data directory of its own, and contains() searches a view tree for an exact text.
 */
package com.dradenix.rainclould;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.AppDelegate;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The disaster map draws each disaster's district from the server's records; a notice opens by its route; a detail's title and pictures show. */
@RunWith(RobolectricTestRunner.class)
public class DisasterActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The system property is set from url(), so the app's requests reach the server this test
        // just started, whatever address it got.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 60 seconds. Each round idles the main looper so results posted there are
     * delivered, then sleeps 20 ms so background threads can advance. The final assert fails the
     * test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void mapShowsTheDisastersDistrictAndItsType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.setAppContext(app);
        // the map package, as a phone has it once downloaded
        File dir = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        // mkdirs() returns false when the directory already exists, so this assert needs a files
        // directory that starts empty for the test.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(app, false);
        // Idled so that work initMapbox posted to the main looper has run before the activity is
        // built.
        shadowOf(Looper.getMainLooper()).idle();

        DisasterActivity activity = Robolectric.buildActivity(DisasterActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        AtomicReference<MapboxMap> map = new AtomicReference<>();
        ((MapView) activity.findViewById(R.id.chinaMapView)).getMapAsync(map::set);
        // Polygons appear only after the server's records arrive and are drawn, so the test waits
        // rather than asserting at once.
        waitFor(() -> map.get() != null && !map.get().getPolygons().isEmpty());
        List<Polygon> polygons = map.get().getPolygons();
        // One district is expected, with an outline of 5 points whose first lies at latitude
        // 40.05.
        assertEquals(1, polygons.size());
        assertEquals(5, polygons.get(0).getPoints().size());
        assertEquals(40.05, polygons.get(0).getPoints().get(0).getLatitude(), 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vDisasterType).getVisibility());
    }

    @Test
    public void recreatedScreenDrawsTheDistrictAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.setAppContext(app);
        File dir = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Location permissions are granted, location and the GPS provider are enabled, and a fix
        // at 39.7, 116.6 is simulated with the current time. The wait below then also requires a
        // marker for the phone's position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.7);
        here.setLongitude(116.6);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);

        ActivityController<DisasterActivity> controller = Robolectric.buildActivity(DisasterActivity.class).setup();
        AtomicReference<MapboxMap> map = new AtomicReference<>();
        ((MapView) controller.get().findViewById(R.id.chinaMapView)).getMapAsync(map::set);
        // the district and the marker of the phone's position
        waitFor(() -> map.get() != null && !map.get().getPolygons().isEmpty() && !map.get().getMarkers().isEmpty());

        // as when the phone is turned: the models keep their data for the new screen
        controller.recreate();
        // After recreate(), controller.get() is the new activity, so the map is fetched again from
        // its own MapView. The same 40.05 latitude shows the district was drawn again on the new
        // screen.
        AtomicReference<MapboxMap> again = new AtomicReference<>();
        ((MapView) controller.get().findViewById(R.id.chinaMapView)).getMapAsync(again::set);
        waitFor(() -> again.get() != null && !again.get().getPolygons().isEmpty());
        assertEquals(40.05, again.get().getPolygons().get(0).getPoints().get(0).getLatitude(), 1e-9);
    }

    @Test
    public void noticeRouteShowsTheNoticeOfTheServer() throws Exception {
        // The intent comes from the route and carries id 7 under KEY_ID, so the test covers the
        // route's mapping to DisasterNoticeActivity as well as the screen.
        android.content.Intent intent = MJRouter.getInstance().build("raincloud/disaster_notice").withLong(DisasterNoticeActivity.KEY_ID, 7L)
                .getIntent(RuntimeEnvironment.getApplication());
        DisasterNoticeActivity activity = Robolectric.buildActivity(DisasterNoticeActivity.class, intent).setup().get();
        // The title is waited for because it appears only after the server answers; the body is
        // then checked once.
        waitFor(() -> contains(activity.getWindow().getDecorView(), "Flood notice"));
        assertTrue(contains(activity.getWindow().getDecorView(), "Rivers north of the city may flood tonight. Keep away from low ground."));
    }

    @Test
    public void detailShowsItsTitleOnTheDarkBarAndKeepsThePlaceOfAPictureThatFails() throws Exception {
        // a disaster whose picture the server does not have
        server.stop();
        // The record goes in a temporary directory, laid out by host, path and query as the test
        // expects StubServer to serve it from mj.server.data. Its only picture points at a file
        // this directory does not hold.
        File data = Files.createTempDirectory("disaster-data").toFile();
        File record = new File(data, "ssfc.api.weather.example/sfc/json/disaster/detail/id=8.json");
        assertTrue(record.getParentFile().mkdirs());
        Files.write(record.toPath(), ("{\"rc\": {\"c\": 0, \"p\": \"ok\"}, \"briefMsg\": {\"regionName\": \"Shunyi\", \"pubTime\": 1765850400000},"
                + " \"cnt\": \"Heavy rain\", \"cntPics\": [\"https://ssfc.api.weather.example/files/missing.png\"]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mj.server.data", data.getAbsolutePath());
        // The property is cleared right after the start, so only this server reads it.
        // ServerAddress.PROPERTY is set again because the restarted server's url() may differ.
        server = StubServer.start(0);
        System.clearProperty("mj.server.data");
        System.setProperty(ServerAddress.PROPERTY, server.url());

        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DisasterDetailActivity.class)
                .putExtra(DisasterDetailActivity.KEY_ID, 8L);
        DisasterDetailActivity activity = Robolectric.buildActivity(DisasterDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(com.dradenix.widget.R.id.mj_title_bar_title);
        // The title colour is checked straight after setup, without waiting for the server.
        assertEquals(Color.WHITE, title.getCurrentTextColor());

        RecyclerView list = activity.findViewById(R.id.rvDisaster);
        // Two rows are waited for, and the picture's row is taken at position 1.
        waitFor(() -> list.getChildCount() == 2);
        View picture = list.getChildAt(1);
        // The failed picture's row must still grow past 100 dp, counted in pixels as 100 times the
        // display density; at density 2 that means more than 200 pixels.
        waitFor(() -> picture.getHeight() > 100 * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly.
     * contentEquals compares any CharSequence, styled text included, by its characters.
     */
    private static boolean contains(View view, String text) {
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
}
