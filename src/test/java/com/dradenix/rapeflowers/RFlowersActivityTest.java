/*
 * Opens RFlowersActivity for a city made current through MJAreaManager and checks what the page
 * builds from the StubServer's answer. City 4401 gives a map, nearby spots and areas plus two
 * title-bar actions; city 4402 gives the error view and no actions. The area cache is reset around
 * each test so the added city does not carry over. One test reads the map fragment's markers by
 * reflection, then replaces its spot list to check that markers of spots no longer listed are
 * removed.
 */
package com.dradenix.rapeflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.common.bean.spot.SpotMaps;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import moji.com.mjweatherservicebase.card.RFlowersMapFragment;
import moji.com.mjweatherservicebase.card.RFlowersMapInfo;
import server.StubServer;

/** The rape flower page of the current city. */
@RunWith(RobolectricTestRunner.class)
public class RFlowersActivityTest {

    private StubServer server;
    private AreaInfo added;

    @Before
    public void startServer() throws Exception {
        // Reset before each test as well as after, so areas left by an earlier test do not decide
        // which city is current.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AreaCacheReset.reset();
    }

    /**
     * Each round calls idleFor(50 ms), which advances the main looper's clock, so delayed posts
     * that come due also run; idle() alone runs only what is due now.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private RFlowersActivity start(int cityId) {
        added = new AreaInfo();
        added.cityId = cityId;
        added.cityName = "Flower Town";
        added.timestamp = String.valueOf(System.currentTimeMillis());
        // The area is made current before the activity is built, and its cityId decides which
        // answer the server gives.
        MJAreaManager.addAreaSetCurrent(added);
        return Robolectric.buildActivity(RFlowersActivity.class).setup().get();
    }

    @Test
    public void showsTheMapTheSpotsNearbyAndTheAreas() throws Exception {
        RFlowersActivity activity = start(4401);
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStateView);
        waitFor(status::isShowContent);
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // map, nearby, areas, footer
        assertEquals(4, list.getAdapter().getItemCount());
        // row() lays the list out before each lookup, since an unbound row has no view. Row 1
        // lists 2 nearby spots and row 2 lists 3 areas.
        assertEquals(2, ((ViewGroup) row(list, 1).findViewById(R.id.mSpotList)).getChildCount());
        assertEquals(3, ((ViewGroup) row(list, 2).findViewById(R.id.mAreaList)).getChildCount());
        // subscribe and share
        assertEquals(2, ((MJTitleBar) activity.findViewById(R.id.mTitleBar)).getActionCount());
    }

    @Test
    public void aNewSpotListTakesTheMarkersOfTheSpotsItNoLongerHasOffTheMap() throws Exception {
        // the map's native package is on the phone and the map started
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The results of mkdirs and createNewFile are not asserted here, so this setup also holds
        // if the files already exist.
        java.io.File mapbox = new java.io.File(new java.io.File(app.getFilesDir(), "dynamic"), "mapbox");
        mapbox.mkdirs();
        new java.io.File(mapbox, "libmapbox-gl.so").createNewFile();
        com.dradenix.base.mapbox.MapboxLoader.initMapbox(app, false);
        RFlowersActivity activity = start(4401);
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStateView);
        waitFor(status::isShowContent);
        // Laying out row 0 binds the map row. The test then waits for the map fragment and the 2
        // markers from the first spot list.
        row(activity.findViewById(R.id.mRecyclerView), 0);
        waitFor(() -> map(activity) != null && markers(map(activity)).size() == 2);

        // both spots of the first list are gone from the next one, which has a spot of its own
        RFlowersMapInfo next = new RFlowersMapInfo();
        next.map = List.of(SpotMaps.spot_maps.spot_map.newBuilder()
                .setSpotId(3).setSpotName("Hanzhong Fields").setLat(33.07).setLon(107.03).build());
        // setData runs on the test thread, so the markers are read right after it without waiting.
        map(activity).setData(next, -11111.0, -11111.0);
        LongSparseArray<Symbol> markers = markers(map(activity));
        // Only the new spot's marker is left: the 2 old ones are gone and 1 was added at latitude
        // 33.07.
        assertEquals(1, markers.size());
        assertEquals(33.07, markers.valueAt(0).getLatLng().getLatitude(), 0.0001);
    }

    /**
     * Returns the first RFlowersMapFragment among the activity's fragments, or null before the map
     * row has added it.
     */
    private static RFlowersMapFragment map(RFlowersActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RFlowersMapFragment) {
                return (RFlowersMapFragment) fragment;
            }
        }
        return null;
    }

    /** The markers on the fragment's map, none before its map is ready. */
    private static LongSparseArray<Symbol> markers(RFlowersMapFragment map) {
        try {
            // Reads the private symbolManager field by reflection. A null manager gives an empty
            // array so the waits keep polling, and a renamed field becomes an AssertionError that
            // fails the test.
            java.lang.reflect.Field field = RFlowersMapFragment.class.getDeclaredField("symbolManager");
            field.setAccessible(true);
            SymbolManager manager = (SymbolManager) field.get(map);
            return manager == null ? new LongSparseArray<>() : manager.getAnnotations();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFailedAnswerShowsTheErrorViewWithoutActions() throws Exception {
        RFlowersActivity activity = start(4402);
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStateView);
        // findText requires the hint to be shown, so an error view that exists but is hidden does
        // not count.
        waitFor(() -> findText(status, activity.getString(R.string.error_view_hint)) != null);
        assertEquals(0, ((MJTitleBar) activity.findViewById(R.id.mTitleBar)).getActionCount());
    }

    /** Lays the list out on a tall screen and returns the row at position. */
    private static View row(RecyclerView list, int position) {
        // Measures the list at exactly 1080 by 6000 pixels and lays it out so the layout manager
        // binds its rows. findViewByPosition returns null for a position that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static TextView findText(View view, String text) {
        // isShown() requires the view and all its ancestors to be visible, so hidden copies of the
        // text are skipped. The first match in depth-first order is returned, or null if there is
        // none.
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
