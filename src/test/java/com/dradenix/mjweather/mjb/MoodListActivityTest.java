/*
 * Opens the mood archive screen against a local stub server that is started fresh for each test,
 * with ServerAddress.PROPERTY set to its url. With nothing saved, the first test expects the
 * status layout to reach its content, an empty view, a filled day calendar and a hidden detail
 * list. The second test first saves a mood through MoodModifyRequest. It then expects the archive
 * to list that mood under a month header, and expects a tap on it to start the detail screen with
 * the mood attached.
 */
package com.dradenix.mjweather.mjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.mjb.http.MoodEntity;
import com.dradenix.mjweather.mjb.http.MoodModifyRequest;
import com.dradenix.mjweather.mjb.http.MoodModifyResp;
import com.dradenix.mjweather.mjb.utils.MoodUtil;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** The mood archive: the calendar of the year's moods, no kept moods yet, and a kept mood's row. */
@RunWith(RobolectricTestRunner.class)
public class MoodListActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls the condition for up to 60 seconds. Each pass idles the main looper so posted
     * callbacks and LiveData updates run, then sleeps 20 ms so the server and request threads can
     * progress; the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsTheCalendarAndTheEmptyMonthWithoutKeptMoods() throws Exception {
        MoodListActivity activity = Robolectric.buildActivity(MoodListActivity.class).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.mMultiArchive);
        waitFor(status::isShowContent);
        waitFor(() -> activity.findViewById(R.id.mClEmpty).getVisibility() == View.VISIBLE);
        RecyclerView days = activity.findViewById(R.id.mRvDayList);
        assertTrue(days.getAdapter().getItemCount() > 0);
        // While there are no kept moods the empty view takes the detail list's place, and the list
        // is hidden but not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mRvDetailList).getVisibility());
    }

    @Test
    public void aKeptMoodsRowShowsBelowTheCalendarAndOpensItsDetail() throws Exception {
        AtomicBoolean saved = new AtomicBoolean();
        // Saves straight through the request against the stub, so the archive has one kept mood to
        // show before the screen opens.
        new MoodModifyRequest(MoodUtil.INSTANCE.getMOOD_HAPPY_SAD(), 0, 33, 0, 0, "Beijing", "rain again", null)
                .execute(new MJBaseHttpCallback<MoodModifyResp>() {
                    @Override
                    protected void onSuccess(MoodModifyResp result) {
                        saved.set(true);
                    }

                    // A failure leaves saved false, so the waitFor below times out after 60
                    // seconds and fails the test.
                    @Override
                    protected void onFailed(MJException e) {
                    }
                });
        waitFor(saved::get);

        MoodListActivity activity = Robolectric.buildActivity(MoodListActivity.class).setup().get();
        RecyclerView details = activity.findViewById(R.id.mRvDetailList);
        // the month header and the mood's row
        waitFor(() -> details.getChildCount() == 2);
        RecyclerView months = activity.findViewById(R.id.mRvMonthList);
        RecyclerView years = activity.findViewById(R.id.mRvYearList);
        // Nonzero heights show that the month list, the year list and the row were laid out, not
        // only bound.
        assertTrue(months.getChildAt(0).getHeight() > 0);
        assertTrue(years.getChildAt(0).getHeight() > 0);
        View row = details.getChildAt(1);
        assertTrue(row.getHeight() > 0);
        assertEquals("rain again", ((TextView) row.findViewById(R.id.mTvMoodDetail)).getText().toString());

        row.performClick();
        // The row's tap starts MoodDetailActivity, which the application shadow records, and the
        // intent carries the tapped mood as a serializable MOOD_DETAIL extra.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoodDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("rain again", ((MoodEntity) started.getSerializableExtra("MOOD_DETAIL")).cnt);
    }
}
