/*
 * Drives the snow record page and its history page under Robolectric against a local stub server,
 * and checks what the stub's answers turn into on screen. Before each test the area cache is
 * reset, a stub starts on a free port and ServerAddress is pointed at it through a system
 * property, all before any page is built. start makes a new city the current area and only then
 * builds the snow page, so the page finds that city when it is created. waitFor pumps the main
 * looper until the asynchronous loads land, and row forces a layout so RecyclerView rows exist
 * before they are read.
 */
package com.dradenix.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.snow.adapter.SnowMapFragment;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The snow page of the current city and its history page. */
@RunWith(RobolectricTestRunner.class)
public class SnowRecordActivityTest {

    private StubServer server;
    /**
     * The city start most recently made current for the running test.
     */
    private AreaInfo added;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // Port 0 lets the stub choose a free port, so the address must come from url() after
        // starting.
        server = StubServer.start(0);
        // Set before any page is built so that the page's requests reach this stub.
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Reset after the stub stops too, so the city made current here does not stay cached for
        // the next test class.
        AreaCacheReset.reset();
    }

    /**
     * Polls for up to 60 seconds, advancing the main looper's clock by 50 ms each round so posted
     * and delayed work runs, then sleeping 20 ms so background request threads can deliver; the
     * final assert fails the test if the deadline passed with the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private SnowRecordActivity start(int cityId) {
        added = new AreaInfo();
        added.cityId = cityId;
        added.cityName = "Snow Town";
        // The timestamp is the current time in milliseconds, written as a decimal string.
        added.timestamp = String.valueOf(System.currentTimeMillis());
        // Done before the page is built so the page finds this city as the current one; setup then
        // runs create, start and resume, which starts the load.
        MJAreaManager.addAreaSetCurrent(added);
        return Robolectric.buildActivity(SnowRecordActivity.class).setup().get();
    }

    @Test
    public void showsTodaysDepthTheMapAndTheRanking() throws Exception {
        SnowRecordActivity activity = start(4501);
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStateView);
        // Waiting on isShowContent covers the whole load, since the status layout shows content
        // only once data has arrived.
        waitFor(status::isShowContent);
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // detail, map, ranking
        assertEquals(3, list.getAdapter().getItemCount());
        View detail = row(list, 0);
        assertEquals("18.5 cm", ((TextView) detail.findViewById(R.id.mThickView)).getText().toString());
        // The label carries the server's city name, not "Snow Town", the name start gave the
        // current area.
        assertEquals("Harbin snow record", ((TextView) detail.findViewById(R.id.mAreaView)).getText().toString());
        // Row 2 holds its own nested list under the same id; findViewById on the row searches only
        // inside that row.
        RecyclerView ranks = row(list, 2).findViewById(R.id.mRecyclerView);
        // the user's city first, then three cities: no "more" row
        assertEquals(4, ranks.getAdapter().getItemCount());
    }

    /**
     * Native graphics mode gives real bitmaps, so the pixel read at the end sees what was actually
     * drawn into the marker icon.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStationUnderOneCentimetreShowsItsMarker() throws Exception {
        // An empty libmapbox-gl.so is created under files/dynamic/mapbox before initMapbox runs;
        // mkdirs is asserted true, so the directory must not exist yet.
        File dir = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dynamic"), "mapbox");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(RuntimeEnvironment.getApplication(), false);
        SnowRecordActivity activity = start(4501);
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStateView);
        waitFor(status::isShowContent);
        // Called only for its layout side effect, which creates the map row before the fragment is
        // looked up.
        row(activity.findViewById(R.id.mRecyclerView), 1);
        SnowMapFragment map = (SnowMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mMapContainer);
        // Checks symbols(map) for null first because the field stays null until the fragment sets
        // it, and waits for exactly three markers.
        waitFor(() -> symbols(map) != null && symbols(map).getAnnotations().size() == 3);
        // A one-element array lets the lambda hand the icon out, since it cannot assign a local
        // variable.
        Bitmap[] icon = new Bitmap[1];
        ((MapView) map.getView().findViewById(R.id.map_view)).getMapAsync(mapboxMap -> {
            LongSparseArray<Symbol> symbols = symbols(map).getAnnotations();
            for (int i = 0; i < symbols.size(); i++) {
                // Picks the marker by exact latitude 38.91, the station the test name refers to.
                if (symbols.valueAt(i).getLatLng().getLatitude() == 38.91) {
                    icon[0] = mapboxMap.getStyle().getImage(symbols.valueAt(i).getIconImage());
                }
            }
        });
        waitFor(() -> icon[0] != null);
        // A centre pixel with alpha above 0 shows the icon drew something instead of staying fully
        // transparent.
        assertTrue(Color.alpha(icon[0].getPixel(icon[0].getWidth() / 2, icon[0].getHeight() / 2)) > 0);
    }

    /** The markers the map fragment has put on its map. */
    private static SymbolManager symbols(SnowMapFragment map) {
        // Reads the private symbolManager field by reflection; if the field is renamed or removed,
        // the lookup fails and the test fails with an AssertionError.
        try {
            Field field = SnowMapFragment.class.getDeclaredField("symbolManager");
            field.setAccessible(true);
            return (SymbolManager) field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCityWithoutRecordSaysWhy() throws Exception {
        SnowRecordActivity activity = start(4502);
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStateView);
        // The search requires a shown TextView, so a hidden view that already holds the same text
        // does not satisfy the wait.
        waitFor(() -> findText(status, "No snow recorded in this city") != null);
    }

    @Test
    public void theHistoryPageMarksTheYearAndEnds() throws Exception {
        // The history page takes its city from intent extras rather than from the current area, so
        // no area is set up here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnowMoreActivity.class)
                .putExtra("city_id", 4501).putExtra("city_name", "Harbin");
        SnowMoreActivity activity = Robolectric.buildActivity(SnowMoreActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // the record, three days, the footer
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Row 3 is the year label "2026", placed after the record and two day rows; row 4 is the
        // footer, itself a plain TextView.
        assertEquals("2026", ((TextView) row(list, 3).findViewById(R.id.label)).getText().toString());
        assertEquals(activity.getString(R.string.snow_footer_no_more), ((TextView) row(list, 4)).getText().toString());
    }

    /** Lays the list out on a tall screen and returns the row at position. */
    private static View row(RecyclerView list, int position) {
        // Exact specs of 1080 by 6000 px make the list tall enough to lay out every row of these
        // short lists, because findViewByPosition returns null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Depth-first search that returns the first shown match in child order, or null; contentEquals
     * compares against any CharSequence, including styled text.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
