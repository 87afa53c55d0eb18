/*
 * Checks the sunstroke screens against a local StubServer. Each test resets the area cache and
 * starts the server; teardown stops it and deletes every city the test added. The forecast test
 * waits for the static adultLevel to reach 3 and the content to show. It then checks the title,
 * outdoorLevel, the article list and the sideways-scrolling 24-hour chart. Selecting a tab or
 * swiping the pager is then expected to show the non-member panel. The no-forecast test looks for
 * the city_no_date text, and the reminders page test checks the non-member layout right after
 * setup.
 */
package com.dradenix.mjsunstroke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tablayout.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The city's sunstroke forecast for adults, the members-only groups, the reminders page. */
@RunWith(RobolectricTestRunner.class)
public class SunStrokeMainActivityTest {

    private StubServer server;
    /**
     * Every city addCity makes current is recorded here, so teardown can delete each one.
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

    private void addCity(int id, String name) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        // The timestamp is the current time in milliseconds, as a string.
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        added.add(area);
    }

    @Test
    public void showsTheAdultsForecastAndKeepsTheOtherGroupsForMembers() throws Exception {
        addCity(4101, "Beijing");
        SunStrokeMainActivity activity = Robolectric.buildActivity(SunStrokeMainActivity.class).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        // adultLevel is a static field on the activity class, read here together with the status
        // layout.
        waitFor(() -> SunStrokeMainActivity.adultLevel == 3 && status.isShowContent());
        assertEquals("Beijing", ((TextView) activity.findViewById(R.id.sunstroke_main_title)).getText().toString());
        assertEquals(5, SunStrokeMainActivity.outdoorLevel);
        waitFor(() -> activity.findViewById(R.id.feednews_layout).getVisibility() == View.VISIBLE);
        RecyclerView articles = activity.findViewById(R.id.article_recycler);
        // Read only after feednews_layout is visible; four articles are expected.
        assertEquals(4, articles.getAdapter().getItemCount());

        // the adults' 24 hours are wider than the screen and scroll sideways, one column an hour
        waitFor(() -> activity.findViewById(R.id.today_hour_24_view) != null);
        View hours = activity.findViewById(R.id.today_hour_24_view);
        waitFor(() -> hours.getWidth() > activity.getResources().getDisplayMetrics().widthPixels);
        // A positive direction means the parent can still scroll toward the right, so the chart
        // overflows and is not clipped.
        assertTrue(((View) hours.getParent()).canScrollHorizontally(1));

        ((TabLayout) activity.findViewById(R.id.tl_tab)).getTabAt(2).select();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.vp_pager);
        // Uses the view of the fragment the adapter returns for position 2.
        View outdoorPage = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(View.VISIBLE, outdoorPage.findViewById(R.id.sunstroke_not_vip).getVisibility());
        assertEquals(View.GONE, outdoorPage.findViewById(R.id.sunstroke_tab_list).getVisibility());

        // a swipe to the seniors' page selects their tab and loads it
        pager.setCurrentItem(1);
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tl_tab)).getSelectedTabPosition());
        View seniorPage = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals(View.VISIBLE, seniorPage.findViewById(R.id.sunstroke_not_vip).getVisibility());
    }

    @Test
    public void aCityWithoutForecastSaysSo() throws Exception {
        addCity(4999, "Nowhere");
        SunStrokeMainActivity activity = Robolectric.buildActivity(SunStrokeMainActivity.class).setup().get();
        waitFor(() -> {
            // Only a shown TextView with exactly this resource text counts.
            TextView message = findText(activity.findViewById(R.id.status_layout), activity.getString(R.string.city_no_date));
            return message != null;
        });
    }

    @Test
    public void theRemindersPageAsksNonMembersToJoin() {
        SubscribeListActivity activity = Robolectric.buildActivity(SubscribeListActivity.class).setup().get();
        // Checked right after setup with no waiting, so the non-member layout must be decided
        // then.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vip_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.subscribe_list_layout).getVisibility());
    }

    /**
     * Depth-first search for the first shown TextView with exactly this text; null if there is
     * none.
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
