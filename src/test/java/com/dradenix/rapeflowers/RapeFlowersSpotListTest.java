/*
 * Opens RapeFlowersSpotListActivity for an area at a fixed position and checks the order in which
 * it lists spots from the StubServer. For area 33 the city's spots come first under the inner
 * label. A later requestMore(false) then appends the spots around the city under the around label,
 * followed by the no-more footer. Area 9 has no spot in the city, so its list starts with the
 * around label.
 */
package com.dradenix.rapeflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** The rape flower spots near a place, those in the city first, then those around it. */
@RunWith(RobolectricTestRunner.class)
public class RapeFlowersSpotListTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // The system property is set from url(), so the list's requests reach the server this test
        // started.
        System.setProperty(ServerAddress.PROPERTY, server.url());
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
        // A last idle after the loop brings views changed by the same answer up to date before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static RapeFlowersSpotListActivity open(long areaId) {
        // area_nearby is true, and the area's latitude 29.25 and longitude 117.86 go with its id;
        // the tests vary only the id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RapeFlowersSpotListActivity.class)
                .putExtra("area_nearby", true).putExtra("area_id", areaId)
                .putExtra("area_lat", 29.25).putExtra("area_lon", 117.86);
        return Robolectric.buildActivity(RapeFlowersSpotListActivity.class, intent).setup().get();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Lays the list out at 1080 by 4000 pixels so its rows are bound, then reads the text of
        // the view with the given id in the row at position. A row that was not laid out gives a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theSpotsInTheCityComeFirstThenThoseAroundIt() throws Exception {
        RapeFlowersSpotListActivity activity = open(33);
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Area 33's first answer fills 4 items, the first holding the spot Wuyuan Jiangling.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Wuyuan Jiangling", text(list, 0, R.id.tv_flowers_name));
        // The label view outside the list is expected to show the inner string for this first
        // part.
        assertEquals(activity.getString(R.string.flowers_spot_inner), ((TextView) activity.findViewById(R.id.mLabelView)).getText().toString());

        // the scroll to the end asks for the next part: the city's spots are done, so those around it
        activity.requestMore(false);
        // The count grows from 4 to 7: row 3 carries the around label, row 4 the first spot around
        // the city and row 6 the no-more footer.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(activity.getString(R.string.flowers_spot_around), text(list, 3, R.id.tv_flowers_text));
        assertEquals("Luoping Jinjiling", text(list, 4, R.id.tv_flowers_name));
        assertEquals(activity.getString(R.string.flowers_spot_no_more), text(list, 6, R.id.tv_flowers_text));
    }

    @Test
    public void withNoSpotInTheCityTheListStartsWithThoseAroundIt() throws Exception {
        RapeFlowersSpotListActivity activity = open(9);
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // header, two spots, footer
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Area 9 has the around label already in row 0, and its second spot, Xinghua Duotian, in
        // row 2.
        assertEquals(activity.getString(R.string.flowers_spot_around), text(list, 0, R.id.tv_flowers_text));
        assertEquals("Xinghua Duotian", text(list, 2, R.id.tv_flowers_name));
    }
}
