/*
 * Opens the sakura main page for a current city and checks two things: the list filled from a
 * local StubServer starts with a spot row and ends with the feedback entry, and tapping that entry
 * shows a dialog of five states. Each test starts a fresh StubServer and puts its URL in the
 * ServerAddress system property before the activity is built, so the page's requests go to it.
 * waitFor drives the paused main looper while real time passes for background work.
 */
package com.dradenix.sakura.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.sakura.R;
import com.dradenix.sakura.feedback.SakuraMainFeedback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The sakura main page: its spots from the stand-in, then the feedback entry, which opens the dialog. */
@RunWith(RobolectricTestRunner.class)
public class SakuraMainActivityTest {

    /**
     * Started for each test with port argument 0 and stopped in stopServer, so no server outlives
     * its test.
     */
    private StubServer server;
    private AreaInfo added;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AreaCacheReset.reset();
    }

    /**
     * Polls for up to 60 seconds. Each round advances the main looper's clock by 50 ms to run due
     * callbacks, then sleeps 20 ms of real time so worker threads can answer. If the deadline
     * passes first, the final assertion fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsTheSpotsAndOpensTheFeedbackDialog() throws Exception {
        added = new AreaInfo();
        added.cityId = 33;
        added.cityName = "Beijing";
        added.timestamp = String.valueOf(System.currentTimeMillis());
        // The area is added and made current before the activity is built, which is when the page
        // starts loading.
        MJAreaManager.addAreaSetCurrent(added);
        SakuraMainActivity activity = Robolectric.buildActivity(SakuraMainActivity.class).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.sakura_main_status);
        // Content shows only after the spot request answers; reading children before that would
        // find an empty list.
        waitFor(status::isShowContent);
        RecyclerView list = activity.findViewById(R.id.sakura_main_list);
        // Without an explicit measure and layout the RecyclerView has no child views. The 4000
        // pixel height has to fit every row, because getChildAt(count - 1) assumes the last row
        // was laid out as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        int count = list.getAdapter().getItemCount();
        assertTrue(list.getChildAt(0) instanceof TextView);
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("Yuyuantan Park"));
        SakuraMainFeedback feedback = (SakuraMainFeedback) list.getChildAt(count - 1);
        feedback.findViewById(R.id.fl_sakura_feedback).performClick();
        // The dialog is shown through the main looper, so the looper is idled before ShadowDialog
        // is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        RecyclerView states = dialog.findViewById(R.id.red_leaves_feedback_recycler);
        assertEquals(5, states.getAdapter().getItemCount());
        dialog.dismiss();
        activity.finish();
    }
}
