/*
 * Opens the short-time page for a city and checks the map and the panel. Before the page opens,
 * openBeijing loads Mapbox from an empty libmapbox-gl.so file and runs a synchronous weather
 * update against a local StubServer. The map is delivered asynchronously and polled through
 * waitFor, which advances the paused main looper while background requests run in real time. The
 * helpers at the end turn view positions and colours into numbers for the layout and readability
 * checks.
 */
package com.dradenix.shorttime.shorttimedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.shorttime.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The short-time page of a city shows the city point's rain line and the radar from the stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class ShortTimeCastActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaCacheReset.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the text of the short_rain marker's info window, or null while no selected marker
     * with that title has a window yet, which keeps waitFor polling.
     */
    private static String rainLine(MapboxMap map) {
        for (Marker marker : map.getSelectedMarkers()) {
            if ("short_rain".equals(marker.getTitle()) && marker.getInfoWindow() != null) {
                TextView line = marker.getInfoWindow().getView().findViewById(R.id.tv_short_msg);
                return line == null ? null : line.getText().toString();
            }
        }
        return null;
    }

    private static ShortTimeCastActivity openBeijing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.setAppContext(app);
        File dir = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        // mkdirs and createNewFile return false when the entry already exists, so these assertions
        // need a files directory without it.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(app, false);
        AreaInfo city = new AreaInfo();
        city.cityId = 33;
        city.cityName = "北京市";
        MJAreaManager.addArea(city);
        MJAreaManager.setCurrentArea(city);
        // The city's weather is updated synchronously before the page opens; isAllSuccess stops
        // the test early if any part of that update failed.
        assertTrue(new WeatherUpdater(false).updateWeatherSync(city, WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());

        ShortTimeCastActivity activity = Robolectric.buildActivity(ShortTimeCastActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        return activity;
    }

    @Test
    public void pageShowsTheCityPointsRainLineAndTheRadar() throws Exception {
        ShortTimeCastActivity activity = openBeijing();
        // getMapAsync hands the map to a callback, so it is kept in an AtomicReference that the
        // later lambdas can read.
        AtomicReference<MapboxMap> map = new AtomicReference<>();
        ((MapView) activity.findViewById(R.id.map_view_container)).getMapAsync(map::set);
        waitFor(() -> map.get() != null && "No rain in the next two hours".equals(rainLine(map.get())));

        // the radar frames of the tile record, drawn from its first vector layer
        waitFor(() -> map.get().getStyle().getLayer("SHORT_POLYGON") != null);
        Layer radar = map.get().getStyle().getLayer("SHORT_POLYGON");
        assertEquals("radar", radar.getSourceLayer());
        assertNotNull(map.get().getStyle().getSource("SHORT_VECTOR_SOURCE"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_control).getVisibility());

        // the weather panel sits below the radar's play bar, and its update time reads on the panel
        View panel = activity.findViewById(R.id.short_time_weather_container);
        // Screen coordinates are compared, so views with different parents can still be ordered.
        assertTrue(bottomOnScreen(activity.findViewById(R.id.play_control)) <= topOnScreen(panel));
        TextView updated = activity.findViewById(R.id.tv_update_time);
        waitFor(() -> updated.length() > 0);
        int background = backgroundBehind(updated);
        // The text colour is first blended over the background, so a translucent text colour is
        // judged by what is actually shown. The ratio must be at least 3.
        assertTrue(contrast(blend(updated.getCurrentTextColor(), background), background) >= 3);
        // the update time counts the seconds since the update
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(updated.getText().toString(), updated.getText().toString().matches("Updated \\d+ s ago"));
    }

    @Test
    public void timedRefreshShowsItsResultAndCountsAgain() throws Exception {
        ShortTimeCastActivity activity = openBeijing();
        TextView content = activity.findViewById(R.id.tv_short_time_content);
        waitFor(() -> content.length() > 0);
        // 60 s after the point's weather the label shows "Refresh" and the page asks again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        TextView updated = activity.findViewById(R.id.tv_update_time);
        waitFor(() -> !"Refresh".contentEquals(updated.getText()));
        // Ten more seconds let the counter run again from the new update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(updated.getText().toString(), updated.getText().toString().matches("Updated \\d+ s ago"));
    }

    private static int topOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static int bottomOnScreen(View view) {
        return topOnScreen(view) + view.getHeight();
    }

    /** The colour of the nearest view under this one that paints a plain colour. */
    private static int backgroundBehind(View view) {
        // Only a ColorDrawable stops the walk up the parents; other drawables are passed over. A
        // translucent colour is blended over white, and white is returned when no parent paints a
        // plain colour.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable) {
                return blend(((ColorDrawable) v.getBackground()).getColor(), Color.WHITE);
            }
        }
        return Color.WHITE;
    }

    /**
     * Per channel, mixes color over under by color's alpha and drops the alpha. For example, black
     * with alpha 128 over white gives 0 × 0.502 + 255 × 0.498 ≈ 127 in each channel.
     */
    private static int blend(int color, int under) {
        float a = Color.alpha(color) / 255f;
        return Color.rgb(Math.round(Color.red(color) * a + Color.red(under) * (1 - a)),
                Math.round(Color.green(color) * a + Color.green(under) * (1 - a)),
                Math.round(Color.blue(color) * a + Color.blue(under) * (1 - a)));
    }

    /**
     * Luminance runs from 0 to 1, so the ratio runs from 1 for equal colours to 21 for black
     * against white, (1 + 0.05) / (0 + 0.05).
     */
    private static double contrast(int a, int b) {
        double la = Color.luminance(a);
        double lb = Color.luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }
}
