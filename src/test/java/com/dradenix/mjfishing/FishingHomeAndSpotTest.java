/*
 * Robolectric tests drive the fishing home activity and the spot detail activity against a local
 * StubServer, whose URL goes into the ServerAddress system property before each test. Each test
 * opens an activity, then polls with waitFor, which advances the main looper, until the list or
 * the status layout reaches the expected state. The row helper forces a layout so that rows can be
 * found by position, and shows and find search a view tree for an exact text. The current city is
 * set through MJAreaManager before the home opens, and every area added this way is deleted after
 * the test.
 */
package com.dradenix.mjfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.NoticedRows;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fishing.entity.FishingHomeResp;
import com.dradenix.http.fishing.entity.FishlingDynamicList;
import com.dradenix.mjfishing.adapter.FishingSpotDetailsAdapter;
import com.dradenix.mjfishing.adapter.MenuSelectDialogAdapter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import server.StubServer;

/** The fishing home of the current city and the detail of one spot, from the stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class FishingHomeAndSpotTest {

    private StubServer server;
    /**
     * Holds the areas that openHome registers; stopServer deletes each one after the test.
     */
    private final List<AreaInfo> added = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The home's wave and ring animate forever, which keeps Robolectric's idle loop going: animators end at once.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // Port 0 lets the system pick a free port, and url() then reports the chosen one.
        server = StubServer.start(0);
        // The address is set before any activity is built, so the requests made during setup
        // already point at this server.
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        added.forEach(MJAreaManager::deleteArea);
    }

    /**
     * Polls for up to 60 s of wall time. Each round moves the paused main looper 50 ms of fake
     * time ahead and runs what falls due, then sleeps 20 ms of real time so network threads can
     * progress. If time runs out, the final assertTrue fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Makes an area with the given city id current, then builds the home through setup (create,
     * start, resume, visible). The id picks the server's answer: 33 gives a full home and 9 gives
     * an error.
     */
    private FishingMainActivity openHome(int cityId) {
        AreaInfo area = new AreaInfo();
        area.cityId = cityId;
        area.cityName = "Beijing";
        // The timestamp is the current time in milliseconds, as a string.
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        added.add(area);
        return Robolectric.buildActivity(FishingMainActivity.class).setup().get();
    }

    /**
     * Measures and lays out the list at 1080 x 20000 px so the layout manager binds every row that
     * fits in that height. Without this layout pass, findViewByPosition returns null for rows that
     * have not been laid out yet. Inside waitFor the call repeats on each poll, so newly bound
     * data is seen.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Depth first: it stops at any view that is not VISIBLE, so a match also needs every view
     * above it on the path to be visible. A null view gives false, which lets it take a row that
     * is not bound yet.
     */
    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares by characters, so styled or spanned text still matches a plain
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theHomeShowsTheDaysIndexTheSpotsAndTheAnglersPosts() throws Exception {
        FishingMainActivity activity = openHome(33);
        RecyclerView list = activity.findViewById(R.id.ryLayout);
        // head, posts title, two posts, footer
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        View head = row(list, 0);
        // The day's index text is awaited on its own after the count reaches five, with the list
        // laid out again on each poll.
        waitFor(() -> shows(row(list, 0), "适宜钓鱼"));
        // The 3 in this label matches the three spots that the spot list test finds for city 33.
        assertTrue(shows(head, "查看全部(3个)"));
        assertTrue(shows(head, "Lakeside Pond"));
        assertTrue(shows(head, "Old Wang"));
        assertTrue(shows(head, "Winter crucian tips"));
        // Position 1 is the posts title, so the two posts sit at positions 2 and 3.
        assertTrue(shows(row(list, 2), "Three crucians before noon"));
        assertTrue(shows(row(list, 3), "Ice at the edges, nothing today."));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether no view that holds this one, up to the row, cuts its bottom off. */
    private static boolean shownWhole(View view, View row) {
        // bottom starts as the view's height. Each step adds the current view's top within its
        // parent, which gives the view's bottom edge in that parent's coordinates. For example, a
        // 40 px view at top 100 in a 130 px parent gives 140 > 130, so it is cut off. row must be
        // an ancestor of view, or the walk runs past the root.
        int bottom = view.getHeight();
        for (View v = view; v != row; v = (View) v.getParent()) {
            bottom += v.getTop();
            if (bottom > ((View) v.getParent()).getHeight()) {
                return false;
            }
        }
        return true;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theDayCardShowsItsQuoteAndItsWeatherLinesWhole() throws Exception {
        RecyclerView list = openHome(33).findViewById(R.id.ryLayout);
        // as the page lays itself out on the phone's screen
        waitFor(() -> shows(list.getChildAt(0), "1026hPa"));
        // A further 500 ms lets any layout posted after the last bind run before the bounds are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View head = list.getChildAt(0);
        // The waits and reads use getChildAt rather than row, so the list keeps the size the
        // activity gave it instead of the forced 1080 x 20000.
        assertTrue(shownWhole(find(head, "\"老钓建议：午后水温回升，选向阳浅滩\""), head));
        assertTrue(shownWhole(find(head, "1026hPa"), head));
        assertTrue(shownWhole(find(head, "07:28/16:52"), head));
    }

    @Test
    public void aHomeAnswerWithoutTheFishingIndexShowsTheServerError() throws Exception {
        // City 9 is the answer without the fishing index. The status layout must show the error
        // hint and leave the content hidden.
        MJMultipleStatusLayout status = openHome(9).findViewById(R.id.statusLayout);
        waitFor(() -> shows(status, RuntimeEnvironment.getApplication().getString(R.string.error_view_hint)));
        assertFalse(status.isShowContent());
    }

    /** A tap counts only 500 ms after the app's last one (Utils.canClick). */
    private static void tap(View view) throws InterruptedException {
        // Sleeping 600 ms of real time leaves a 100 ms margin over the 500 ms window.
        Thread.sleep(600);
        view.performClick();
    }

    @Test
    public void theTitleOpensThePickerOfTheRecordsPlacesAndAPickedDistrictShowsItsHome() throws Exception {
        FishingMainActivity activity = openHome(33);
        RecyclerView list = activity.findViewById(R.id.ryLayout);
        RecyclerView provinces = activity.findViewById(R.id.mProvinceListView);
        // Both the home's spots and the picker's two provinces must be in place before the title
        // is tapped.
        waitFor(() -> shows(row(list, 0), "Lakeside Pond") && provinces.getAdapter().getItemCount() == 2);
        TextView title = activity.findViewById(R.id.mj_title_bar_title);
        // The tap goes to the title's parent view, not to the TextView itself.
        tap((View) title.getParent());
        waitFor(() -> activity.findViewById(R.id.mCityPickerView).isShown());
        assertTrue(shows(row(provinces, 0), "北京"));
        assertTrue(shows(row(provinces, 1), "上海"));
        // Province, city and district are picked in turn, and each list is awaited before its row
        // is tapped.
        tap(row(provinces, 1));
        RecyclerView cities = activity.findViewById(R.id.mCityListView);
        waitFor(() -> shows(row(cities, 0), "上海市"));
        tap(row(cities, 0));
        RecyclerView districts = activity.findViewById(R.id.mCountyListView);
        waitFor(() -> shows(row(districts, 0), "浦东新区"));
        tap(row(districts, 0));
        // After a district is picked, the home reloads, Dishui Lake replaces Lakeside Pond, and
        // the title takes the district name.
        waitFor(() -> shows(row(list, 0), "Dishui Lake"));
        assertEquals("浦东新区", title.getText().toString());
        assertFalse(shows(row(list, 0), "Lakeside Pond"));
    }

    /**
     * Passes the spot id and a CityInfo for city 33 as extras, then builds the detail activity
     * through setup.
     */
    private static Activity openSpot(long id) {
        FishingHomeResp.CityInfo city = new FishingHomeResp.CityInfo();
        city.mCurrentCityId = 33;
        city.mCurrentCityName = "Beijing";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishingSpotDetailsActivity.class)
                .putExtra(FishingSpotDetailsActivity.FISHING_SPOT_ID, id)
                .putExtra(FishingSpotDetailsActivity.CURRENT_CITYINFO, city);
        return Robolectric.buildActivity(FishingSpotDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void aSpotShowsItsDetailAndItsPostsAndASpotWithoutAddressTheCity() throws Exception {
        RecyclerView list = openSpot(1001).findViewById(R.id.ryLayout);
        // head, posts title, one post, footer
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        View head = row(list, 0);
        assertEquals("Lakeside Pond", ((TextView) head.findViewById(R.id.tvFishingSpotName)).getText().toString());
        assertEquals("Chaoyang, Beijing", ((TextView) head.findViewById(R.id.tvFishingSpotAddress)).getText().toString());
        // The phone icon is visible, which the server's record for spot 1001 allows.
        assertEquals(View.VISIBLE, head.findViewById(R.id.ivPhone).getVisibility());
        assertTrue(shows(row(list, 2), "Three crucians before noon"));

        // Spot 1003 has no address, so its address line falls back to the city name from the
        // CityInfo extra.
        RecyclerView other = openSpot(1003).findViewById(R.id.ryLayout);
        waitFor(() -> other.getAdapter().getItemCount() > 0);
        assertEquals("Beijing", ((TextView) row(other, 0).findViewById(R.id.tvFishingSpotAddress)).getText().toString());
    }

    @Test
    public void aFurtherPageOfPostsAndAFreshFirstPageComeAsInsertedRows() throws Exception {
        RecyclerView list = openSpot(1001).findViewById(R.id.ryLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        FishingSpotDetailsAdapter adapter = (FishingSpotDetailsAdapter) list.getAdapter();
        // rows.count follows the row changes the adapter reports. Four rows plus the appended post
        // gives 5, and replacing the data with that same single post brings it back to 4.
        NoticedRows rows = new NoticedRows(adapter);
        // Copied into a new list, so the page handed back is separate from whatever getData
        // returns.
        List<FishlingDynamicList.FishlingDynamic> page = new ArrayList<>(adapter.getData());
        adapter.appendData(page);
        assertEquals(5, rows.count);
        // The appended post lands at position 3, after the first copy at 2.
        assertTrue(shows(row(list, 3), "Three crucians before noon"));
        adapter.replaceData(page);
        assertEquals(4, rows.count);
    }

    @Test
    public void theSpotsNumbersComeIntoTheMenuAsInsertedRows() {
        // The click callback is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        MenuSelectDialogAdapter menu = new MenuSelectDialogAdapter(RuntimeEnvironment.getApplication(), position -> Unit.INSTANCE);
        NoticedRows rows = new NoticedRows(menu);
        // With no header or footer here, the count equals the list size: 3, then 2.
        menu.replaceData(Arrays.asList("01088886666", "13800138000", "取消"));
        assertEquals(3, rows.count);
        menu.replaceData(Arrays.asList("01088886666", "取消"));
        assertEquals(2, rows.count);
    }

    @Test
    public void theHourlyPopupNamesTheNorthWind() {
        // The wind name is looked up from the code "N".
        assertEquals("北风", com.dradenix.mjfishing.utils.Utils.INSTANCE.getWindName("N"));
    }

    @Test
    public void anUnknownSpotShowsTheServerError() throws Exception {
        // Spot 4242 is not among the server's records, so the detail shows the error hint instead
        // of content.
        MJMultipleStatusLayout status = openSpot(4242).findViewById(R.id.statusLayout);
        waitFor(() -> shows(status, RuntimeEnvironment.getApplication().getString(R.string.error_view_hint)));
        assertFalse(status.isShowContent());
    }
}
