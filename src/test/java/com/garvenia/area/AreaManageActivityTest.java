package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dragsortlistview.DragSortListView;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.controller.test.MocAreaRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The city list shows the cities; a moved city and a deleted one are saved on leaving; locate now adds the located city. */
@RunWith(RobolectricTestRunner.class)
public class AreaManageActivityTest {

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (AreaInfo area : MJAreaManager.getAllAreas()) {
            ids.add(area.cityId);
        }
        return ids;
    }

    @Test
    public void listingMovingAndDeletingCitiesIsSaved() throws Exception {
        MJAreaManager.bulkInsertAreaProvider(RuntimeEnvironment.getApplication(), MocAreaRepository.getAreasToInsert());
        assertEquals(List.of(305, 268, 2030), storedIds().subList(0, 3));

        ActivityController<AreaManageActivity> controller = Robolectric.buildActivity(AreaManageActivity.class).setup();
        AreaManageActivity activity = controller.get();
        DragSortListView list = activity.findViewById(R.id.city_mgr_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the "locate now" entry while there is no location city.
        assertEquals(activity.getString(R.string.location_at_once), name(list, 0));
        assertEquals("平凉市", name(list, 1));

        // In edit mode the "locate now" entry leaves the list: Linfen (row 2) moves to the top,
        // then Maoming (row 2 again) is deleted.
        activity.findViewById(R.id.tv_edit_city).performClick();
        assertEquals("平凉市", name(list, 0));
        assertTrue(list.startDrag(2));
        list.stopDrag(0);
        assertEquals("临汾市", name(list, 0));
        View maoming = list.getAdapter().getView(2, null, list);
        assertEquals("茂名市", ((TextView) maoming.findViewById(R.id.item_city_name)).getText().toString());
        maoming.findViewById(R.id.item_city_delete_rotate).performClick();
        list.removeItem(2);

        controller.pause();
        waitFor(() -> storedIds().subList(0, 2).equals(List.of(2030, 305)) && !storedIds().contains(268));
        assertEquals(28, MJAreaManager.getAllAreasSize());
    }

    @Test
    public void locateNowOnAPhoneWithLocationOnAddsTheLocatedCity() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setLocationEnabled(true);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(39.9);
            here.setLongitude(116.4);
            here.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(here);
            MJAreaManager.bulkInsertAreaProvider(RuntimeEnvironment.getApplication(), MocAreaRepository.getAreasToInsert());

            AreaManageActivity activity = Robolectric.buildActivity(AreaManageActivity.class).setup().get();
            DragSortListView list = activity.findViewById(R.id.city_mgr_list);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.location_at_once), name(list, 0));
            // No location weather kept by an earlier test: the wait below is for this locating's.
            AreaInfo located = new AreaInfo();
            located.isLocation = true;
            WeatherProvider.getInstance().deleteWeather(located);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // The locating ends once the location city's weather is in: stopping the server before
            // would fail it, and the failure's delete of the location city would land in the next test.
            for (long end = System.currentTimeMillis() + 60_000; !(MJAreaManager.hasLocationArea()
                    && WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea()) != null
                    && MJAreaManager.getLocationArea().cityName.equals(name(list, 0))) && System.currentTimeMillis() < end; ) {
                // The looper's clock moves no faster than real time, so the locating timeout keeps its length.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(33, MJAreaManager.getLocationArea().cityId);
            assertEquals(MJAreaManager.getLocationArea().cityName, name(list, 0));
        } finally {
            server.stop();
            // The area manager's cache outlives the test; each test's database is its own, so only the
            // cache is emptied (a delete would land later, on the next test's database).
            AreaCacheReset.reset();
        }
    }

    @Test
    public void aTurnedScreenShowsTheCityListOnce() throws Exception {
        MJAreaManager.bulkInsertAreaProvider(RuntimeEnvironment.getApplication(), MocAreaRepository.getAreasToInsert());
        ActivityController<AreaManageActivity> controller = Robolectric.buildActivity(AreaManageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AreaManageActivity activity = controller.get();
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.rl_content)).getChildCount());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AreaManageFragment).count());
    }

    private static String name(DragSortListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.item_city_name)).getText().toString();
    }
}
