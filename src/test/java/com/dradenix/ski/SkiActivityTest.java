/*
 * Starts a StubServer per test and points ServerAddress's system property at its url. It makes a
 * new area current through MJAreaManager and launches SkiActivity, or opens SkiSpotActivity by
 * intent. It then polls the main looper until the asynchronous loads reach the views. City 4301 is
 * answered with resorts and areas, and 4302 with nothing. The area cache is reset both before and
 * after each test, so an area added by one test is not seen by the next.
 */
package com.dradenix.ski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The ski page of the current city and the resort lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class SkiActivityTest {

    private StubServer server;
    private AreaInfo added;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        // Set before any activity is built, so the requests the activities make go to this server.
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AreaCacheReset.reset();
    }

    /**
     * Each turn advances the main looper's clock by 50 ms, running the tasks due by then, and
     * sleeps 20 ms so background threads can answer. After 60 s the closing assert fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private SkiActivity start(int cityId) {
        added = new AreaInfo();
        added.cityId = cityId;
        added.cityName = "Ski Town";
        added.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(added);
        // setup() takes the activity through create, start and resume, so it loads for the area
        // just made current.
        return Robolectric.buildActivity(SkiActivity.class).setup().get();
    }

    @Test
    public void showsTheMapTheResortsNearbyAndTheAreas() throws Exception {
        SkiActivity activity = start(4301);
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStateView);
        waitFor(status::isShowContent);
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // map, nearby, areas title, two areas, footer
        assertEquals(6, list.getAdapter().getItemCount());
        // One title-bar action here; the empty city in the next test has none.
        assertEquals(1, ((MJTitleBar) activity.findViewById(R.id.mTitleBar)).getActionCount());
        // The row's own list shares the id mRecyclerView with the outer list, so findViewById on
        // the row reaches the inner one.
        View near = row(list, 1);
        RecyclerView resorts = near.findViewById(R.id.mRecyclerView);
        assertEquals(2, resorts.getAdapter().getItemCount());
        // fewer than seven resorts: no "more"
        assertEquals(View.INVISIBLE, near.findViewById(R.id.mMoreView).getVisibility());
    }

    @Test
    public void aCityWithoutResortsOrAreasIsEmpty() throws Exception {
        SkiActivity activity = start(4302);
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStateView);
        // findText matches only shown views, so a hidden copy of the empty text would not end the
        // wait.
        waitFor(() -> findText(status, activity.getString(R.string.empty_data)) != null);
        assertEquals(0, ((MJTitleBar) activity.findViewById(R.id.mTitleBar)).getActionCount());
    }

    @Test
    public void nearbyResortsGoOnAroundTheCityUnderTheirOwnHeader() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkiSpotActivity.class)
                .putExtra("city_id", 4301L).putExtra("nearby", true);
        SkiSpotActivity activity = Robolectric.buildActivity(SkiSpotActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // the city's header, then its two resorts
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Asks for the next page, which adds the resorts around the city.
        activity.requestMore();
        // the header of those around it, then one resort
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Position 3 follows the city's header at 0 and its two resorts at 1 and 2.
        TextView header = (TextView) row(list, 3);
        assertEquals(activity.getString(R.string.ski_spot_around), header.getText().toString());
    }

    /** Lays the list out on a tall screen and returns the row at position. */
    private static View row(RecyclerView list, int position) {
        // Exact 1080 by 6000 sizes lay out enough rows; findViewByPosition returns null for a row
        // that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares the text whatever CharSequence type getText returns. The search
        // is depth-first and returns the first match in child order.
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
