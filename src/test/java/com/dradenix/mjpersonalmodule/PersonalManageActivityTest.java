/*
 * Opens the personal services page for a current city against a StubServer and checks the order of
 * "my" services and the adapter's rows. Services that cannot be moved stay at the end of my list,
 * and added services go in before them. The last title action saves the list and finishes the
 * page, and a fresh page then reads the saved list back. Rows run as my title, my services, the
 * other title, then the other services, so positions shift by one for each service added.
 */
package com.dradenix.mjpersonalmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjpersonalmodule.adapter.PersonalManageAdapter;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Managing the personal services of the current city against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalManageActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // A free port is used, and its URL is set as the server address before any activity is
        // built.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        // Coordinates for the current city's weather, saved before any page loads.
        weather.mDetail.lon = 126.6;
        weather.mDetail.lat = 45.8;
        WeatherProvider.getInstance().saveWeather(area, weather);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 60 seconds, idling the main looper and sleeping 20 ms each pass. It then
     * idles once more and asserts, so a timeout fails here with the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects the codes of my services in the adapter's order.
     */
    private static List<Integer> codes(PersonalManageAdapter adapter) {
        List<Integer> codes = new ArrayList<>();
        for (MojiConcern.ConcernInfo.Concern concern : adapter.getMyConf()) {
            codes.add(concern.getCode());
        }
        return codes;
    }

    /**
     * Each call builds a new activity, so the list is loaded again from the server rather than
     * taken from an earlier adapter.
     */
    private static PersonalManageAdapter open() throws InterruptedException {
        PersonalManageActivity activity = Robolectric.buildActivity(PersonalManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        return (PersonalManageAdapter) list.getAdapter();
    }

    @Test
    public void fixedServicesCloseMyListAndAnAddedServiceIsSavedAndComesBack() throws Exception {
        PersonalManageAdapter adapter = open();
        // The server sends 1, 6, 2, 3; service 6 cannot be moved, so it closes the list.
        assertEquals(List.of(1, 2, 3, 6), codes(adapter));
        // My title, four services, the other title and two more services.
        assertEquals(8, adapter.getItemCount());
        // The rows are 0 my title, 1 to 4 my services, 5 the other title, and 6 and 7 the other
        // services.
        assertEquals(PersonalManageAdapter.TYPE_OTHER_TITLE, adapter.getItemViewType(5));

        // A second page is opened here because clicks need laid-out rows, so it waits for at least
        // 8 children rather than just an adapter.
        PersonalManageActivity activity = Robolectric.buildActivity(PersonalManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() >= 8);
        View sakura = list.getLayoutManager().findViewByPosition(6);
        assertEquals("Sakura", ((TextView) sakura.findViewById(R.id.tv_item)).getText().toString());
        // The operate icon on another service adds it to my list.
        sakura.findViewById(R.id.iv_operate).performClick();
        PersonalManageAdapter edited = (PersonalManageAdapter) list.getAdapter();
        // An added movable service goes in before the fixed one.
        assertEquals(List.of(1, 2, 3, 4, 6), codes(edited));

        MJTitleBar titleBar = activity.findViewById(R.id.titlebar);
        // The last title action saves the list, and the page finishes when the save is done.
        titleBar.getAction(titleBar.getActionCount() - 1).performClick();
        waitFor(activity::isFinishing);

        // A newly opened page shows the added service in place, so the saved order is what the
        // server now returns.
        assertEquals(List.of(1, 2, 3, 4, 6), codes(open()));
    }

    @Test
    public void addingEveryOtherServiceKeepsTheListWhole() throws Exception {
        PersonalManageActivity activity = Robolectric.buildActivity(PersonalManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() >= 8);
        // After the first click, code 4 joins my list, so my services fill rows 1 to 5, the other
        // title moves to 6 and the remaining other service sits at 7. Clicking 6 and then 7
        // therefore adds both.
        for (int position = 6; position <= 7; position++) {
            list.getLayoutManager().findViewByPosition(position).findViewById(R.id.iv_operate).performClick();
            // Measuring and laying out again after each change puts the rows at their new
            // positions before the next lookup.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }
        // Six services of mine, then the other title over an empty list.
        assertEquals(List.of(1, 2, 3, 4, 5, 6), codes((PersonalManageAdapter) list.getAdapter()));
        // The rows are now 0 my title, 1 to 6 my services, and 7 the other title, with nothing
        // after it.
        assertEquals(PersonalManageAdapter.TYPE_OTHER_TITLE, list.getAdapter().getItemViewType(7));
    }
}
