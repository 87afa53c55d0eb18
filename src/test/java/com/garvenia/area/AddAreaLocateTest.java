/*
 * Runs the locate entry of the add-city screen against a stub server and a simulated device
 * position. Setup grants the location permissions, turns location and GPS on, and feeds one fix
 * before any activity exists. The first test lets locating run until a location city is stored.
 * The second test revokes the permissions so the tap shows a dialog, then checks that recreating
 * the activity drops it.
 */
package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.shorttime.shorttimedetail.feed.CommonDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import server.StubServer;

/**
 * Locate me: the device's position goes to the server stand-in, whose nearest city (Beijing) becomes
 * the location city, first in the list and current.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAreaLocateTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the static cache so that no location city from another test is already present.
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());

        Context app = RuntimeEnvironment.getApplication();
        // Location has to be permitted and enabled, and the GPS provider turned on, for the
        // simulated fix to be available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix carries the current time and 20 m accuracy, and this position is expected to map
        // to city 33.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.7);
        here.setLongitude(116.6);
        here.setAccuracy(20f);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The looper's clock moves no faster than real time, so the app's locating timeout keeps its length. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sleeps first and then moves the looper on by the same 100 ms, for up to 60 seconds,
        // before asserting the condition.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void locatingAddsTheCityOfThePositionAsLocationCity() throws Exception {
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        GridView hot = activity.findViewById(R.id.grid_view_hot_city);
        // The first hot city entry is "locate me".
        hot.getAdapter().getView(0, null, hot).findViewById(R.id.ll_griditem_city_name).performClick();

        // Locating ends with the location area stored, so this wait covers both the fix and the
        // server's answer.
        waitFor(MJAreaManager::hasLocationArea);
        AreaInfo location = MJAreaManager.getLocationArea();
        assertEquals(33, location.cityId);
        // The location city has to be first in the stored list and also current.
        assertTrue(MJAreaManager.getAllAreas().get(0).isLocation);
        assertTrue(MJAreaManager.isCurrentLocationArea());
    }

    /**
     * Searches each fragment and, depth-first, its child fragments, returning the first
     * CommonDialogFragment or null.
     */
    private static CommonDialogFragment locationDialog(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CommonDialogFragment) {
                return (CommonDialogFragment) fragment;
            }
            CommonDialogFragment child = locationDialog(fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void aTurnWhileTheLocationDialogShowsBringsThePageBackWithoutIt() throws Exception {
        // Revokes setUp's grant for this test only, so the tap takes the path that shows the
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<AddAreaActivity> controller = Robolectric.buildActivity(AddAreaActivity.class).setup();
        GridView hot = controller.get().findViewById(R.id.grid_view_hot_city);
        hot.getAdapter().getView(0, null, hot).findViewById(R.id.ll_griditem_city_name).performClick();
        // Runs the tap's fragment transaction so the dialog fragment is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locationDialog(controller.get().getSupportFragmentManager()) != null);

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation no dialog fragment may come back, while the hot city grid must.
        assertTrue(locationDialog(controller.get().getSupportFragmentManager()) == null);
        assertTrue(controller.get().findViewById(R.id.grid_view_hot_city) != null);
    }
}
