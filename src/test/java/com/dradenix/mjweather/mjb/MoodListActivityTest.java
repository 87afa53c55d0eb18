package com.dradenix.mjweather.mjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** J41: the mood archive: the calendar of the year's moods, and no kept moods yet. */
@RunWith(RobolectricTestRunner.class)
public class MoodListActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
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
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mRvDetailList).getVisibility());
    }
}
