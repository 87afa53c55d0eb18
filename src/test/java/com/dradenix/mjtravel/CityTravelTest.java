/*
 * Checks the travel screens against a local StubServer, with the area cache reset and the server
 * started before each test. Each test adds cities through addCity, which makes each city current
 * and saves a Weather holding its ids and name. Teardown deletes these cities so they do not reach
 * later tests. The tests cover comparing two cities, a located city alone, locating with no
 * network and a start equal to the end. They also check a travel way's detail table, the edit
 * screen's two-way minimum and its result, and two icon lookups.
 */
package com.dradenix.mjtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjtravel.common.LocalTravelSelect;
import com.dradenix.mjtravel.common.LocalTravelWay;
import com.dradenix.mjtravel.common.TravelPackageHelper;
import com.dradenix.mjtravel.local.LocalTripFragment;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Travel between two cities from the server's comparison, a travel way's detail, the rules of the compare button. */
@RunWith(RobolectricTestRunner.class)
public class CityTravelTest {

    private StubServer server;
    /**
     * Every area addCity makes current, deleted again in teardown.
     */
    private final java.util.List<AreaInfo> added = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // the area manager keeps its cities for the tests that follow
        added.forEach(MJAreaManager::deleteArea);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * location sets the area's isLocation flag; parentId is stored as the weather's pCityId.
     */
    private void addCity(int id, String name, boolean location, long parentId) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        area.isLocation = location;
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        added.add(area);
        Weather weather = new Weather();
        weather.mDetail.mCityId = id;
        weather.mDetail.pCityId = parentId;
        weather.mDetail.mCityName = name;
        // Weather is saved for the area, so a stored Weather with these ids exists before any
        // screen is built.
        WeatherProvider.getInstance().saveWeather(area, weather);
    }

    private static String text(CityTravelMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void comparesTheLocatedCityWithTheCurrentOne() throws Exception {
        // Beijing is added as the located city, then Shanghai. Shanghai is added last, so it ends
        // up current, and the pager is expected on page 1.
        addCity(5101, "Beijing", true, 1);
        addCity(5102, "Shanghai", false, 2);
        CityTravelMainActivity activity = Robolectric.buildActivity(CityTravelMainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        assertEquals(1, pager.getCurrentItem());

        // compareWeather turning GONE is what the test waits on before reading the comparison.
        waitFor(() -> activity.findViewById(R.id.compareWeather).getVisibility() == View.GONE);
        assertEquals("Beijing", text(activity, R.id.tvStartCityName));
        assertEquals("Shanghai", text(activity, R.id.tvEndCityName));
        assertEquals("Bring sun cream and light clothes", text(activity, R.id.tvTripAdvise));
        assertEquals("Air is a little worse there", text(activity, R.id.tvTripRemind4));
        RecyclerView days = activity.findViewById(R.id.vehicleRecyclerView);
        // Five entries are expected in the vehicle list.
        assertEquals(5, days.getAdapter().getItemCount());
    }

    @Test
    public void theLocatedCityAloneOpensLocalTravelAndSwapsWithTheEmptyEnd() {
        addCity(5103, "Beijing", true, 0);
        CityTravelMainActivity activity = Robolectric.buildActivity(CityTravelMainActivity.class).setup().get();
        // With only the located city added, the pager is expected on page 0.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        activity.findViewById(R.id.ivExchangeCity).performClick();
        // After the swap the located city's name must appear in the part-1 end field.
        assertEquals("Beijing", text(activity, R.id.tvPart1EndCity));
    }

    @Test
    public void locatingOfflineFails() {
        // Location permissions are granted and the active network is cleared, so locating runs
        // with permission but no network.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        addCity(5102, "Shanghai", false, 2);
        CityTravelMainActivity activity = Robolectric.buildActivity(CityTravelMainActivity.class).setup().get();
        // Clicks the action view inside llNeedLocation on every LocalTripFragment present.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof LocalTripFragment) {
                page.requireView().findViewById(R.id.llNeedLocation).findViewById(R.id.tv_action_view).performClick();
            }
        }
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameCityAtBothEndsIsNotCompared() throws Exception {
        addCity(5102, "Shanghai", false, 2);
        CityTravelMainActivity activity = Robolectric.buildActivity(CityTravelMainActivity.class).setup().get();
        // Runs setup's queued tasks first, so they cannot overwrite the start field set below.
        shadowOf(Looper.getMainLooper()).idle();
        TextView start = activity.findViewById(R.id.tvSelectStartCity);
        start.setText("Shanghai");
        // The tag is the Integer 5102, the id of Shanghai, the only and current city, so start and
        // end name the same city.
        start.setTag(5102);
        activity.findViewById(R.id.tvStartCompare).performClick();
        assertEquals(activity.getString(R.string.start_end_same), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTravelWaysDetailShowsItsScoreTable() {
        Intent intent = new Intent().putExtra("travelWay", new LocalTravelWay(2, "fine", "Mild and sunny for a walk.", 100, "", true));
        CityTravelDetailActivity activity = Robolectric.buildActivity(CityTravelDetailActivity.class, intent).setup().get();
        // The separator is a full-width colon, so the expected text must keep that exact
        // character.
        assertEquals("Walk：fine", ((TextView) activity.findViewById(R.id.tvTripMode)).getText().toString());
        RecyclerView table = activity.findViewById(R.id.wayDetailRecycler);
        assertTrue(table.getAdapter().getItemCount() > 1);
    }

    @Test
    public void editingKeepsAtLeastTwoWaysAndHandsTheCheckedOnesBack() {
        CityTravelEditActivity activity = Robolectric.buildActivity(CityTravelEditActivity.class).setup().get();
        ListView ways = activity.findViewById(R.id.wayEditList);
        // Unchecks the box in every row after the first, each on a row view built by getView with
        // no view to reuse.
        for (int i = 1; i < ways.getAdapter().getCount(); i++) {
            ((CheckBox) ways.getAdapter().getView(i, null, ways).findViewById(R.id.dragCheckbox)).setChecked(false);
        }
        activity.onBackPressed();
        // Back is refused with a single way left; the screen stays and the toast is shown.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.two_ways_at_least), ShadowToast.getTextOfLatestToast());

        ((CheckBox) ways.getAdapter().getView(2, null, ways).findViewById(R.id.dragCheckbox)).setChecked(true);
        activity.onBackPressed();
        assertEquals(CityTravelMainActivity.EDIT_REQUEST_CODE, shadowOf(activity).getResultCode());
        LocalTravelSelect select = shadowOf(activity).getResultIntent().getParcelableExtra("localTravelSelect");
        // The result holds the way list [1, 3] and the index list [1, 2, 5, 6, 7].
        assertEquals(Arrays.asList(1, 3), select.getWaySelectList());
        assertEquals(Arrays.asList(1, 2, 5, 6, 7), select.getIndexSelectList());
    }

    @Test
    public void walkingAndMorningWaysTakeTheirOwnSmallIcons() {
        // Way ids 2 and 6 are mapped to the small walk and morning drawables.
        assertEquals(R.drawable.local_icon_small_walk, TravelPackageHelper.Companion.getLocalIconSmall(2));
        assertEquals(R.drawable.local_icon_small_morning, TravelPackageHelper.Companion.getLocalIconSmall(6));
    }
}
