/*
 * Covers city search on the add-city screen, with a fresh area cache and a stub server for each
 * test. Typing a name fills a result list whose row adds the city, and a name with no match shows
 * the empty notice. Recreating the activity must not stack a second search view.
 */
package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Adding a city by searching its name, on the cities of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddAreaActivityTest {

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
     * idle() runs only tasks that are already due, so delayed posts stay pending. The extra idle
     * after the loop flushes work posted during the last pass before the assertion.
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
     * True when any stored area has this id; a null list counts as none stored.
     */
    private static boolean stored(int cityId) {
        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        if (areas != null) {
            for (AreaInfo area : areas) {
                if (area.cityId == cityId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void searchingANameListsTheCityAndPickingItAddsIt() throws Exception {
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_area)).setText("北京");
        ListView results = activity.findViewById(R.id.lv_add_city_list_result);
        // Results arrive asynchronously after setText, so the adapter may be null or empty at
        // first.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, results.getVisibility());

        // This is a fresh row from the adapter, not the row the list laid out, so performClick
        // runs only the handling the row itself carries.
        View row = results.getAdapter().getView(0, null, results);
        assertTrue(((TextView) row.findViewById(R.id.tv_search_result_name)).getText().toString().startsWith("北京市"));
        row.performClick();
        // The picked city is expected to be stored as id 33 and also to become current.
        waitFor(() -> stored(33));
        assertEquals(33, MJAreaManager.getCurrentArea().cityId);
    }

    @Test
    public void aTurnedScreenShowsTheSearchOnce() throws Exception {
        org.robolectric.android.controller.ActivityController<AddAreaActivity> controller = Robolectric.buildActivity(AddAreaActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // A recreated activity has to hold exactly one child in rl_content, not one for each
        // creation.
        assertEquals(1, ((android.view.ViewGroup) controller.get().findViewById(R.id.rl_content)).getChildCount());
    }

    @Test
    public void aNameWithNoCityShowsNoResultAndAnEmptyFieldTheHotCities() throws Exception {
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.et_search_area);
        search.setText("无此城");
        View empty = activity.findViewById(R.id.empty_view);
        TextView notice = activity.findViewById(R.id.tv_search_empty_view_notice_2);
        // Both the empty view and the no-result text must show before the test moves on.
        waitFor(() -> empty.getVisibility() == View.VISIBLE
                && activity.getString(R.string.city_search_no_result_text).equals(notice.getText().toString()));

        // Blanks alone name no city, also in the shipped cities that answer when the network can't.
        assertTrue(new LocalCityDBHelper(activity).findSomeLocalCityByKey(" ").isEmpty());
        // An empty field switches back from results to the hot cities and hides the empty view.
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llay_hot_city).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
