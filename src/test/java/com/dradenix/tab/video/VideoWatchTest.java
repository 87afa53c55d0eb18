/*
 * Checks the two ways videos reach a full-screen pager. In the first test, tapping a cover in the
 * root list starts the watch activity, which is then built from that same intent. A
 * VideoStateEvent marking video 302 complete moves the pager to the next page, and scrolling to
 * the trailing page loads another batch. In the second test, TabVideoFragment is hosted in a plain
 * FragmentActivity, and FullScreenEvents posted on the EventBus turn the window's full-screen flag
 * off and on. All waits idle the main looper so that queued main-looper callbacks can run.
 */
package com.dradenix.tab.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.TabVideoFragment;

import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tab.video.event.FullScreenEvent;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tab.video.ui.VideoRootActivity;
import com.dradenix.tab.video.ui.VideoWatchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** A tapped video of the list opens its watch page; the pages go on with the server's next batch. */
@RunWith(RobolectricTestRunner.class)
public class VideoWatchTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Cached area data is cleared and animations are set to zero duration, so that earlier
        // tests leave nothing behind and pages settle at once.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 60 seconds, idling the main looper between 20 ms sleeps, and fails on the
     * final assert if the condition never holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aTappedVideoPlaysAndThePagesGoOnWithTheNextBatch() throws Exception {
        VideoRootActivity root = Robolectric.buildActivity(VideoRootActivity.class).setup().get();
        // A one-element array lets the lambda store the list it finds while polling, so the test
        // can use that list after the wait.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            list[0] = (RecyclerView) ((android.view.ViewGroup) root.findViewById(R.id.video_root_content)).getChildAt(0);
            // The holder at position 1 must be laid out before its cover can be clicked.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 1
                    && list[0].findViewHolderForAdapterPosition(1) != null;
        });
        list[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_video_item_cover).performClick();
        // The started intent is taken from the root activity and reused to build the watch
        // activity, so the extras it carries are the ones the list put in.
        Intent watch = shadowOf(root).getNextStartedActivity();
        assertEquals(VideoWatchActivity.class.getName(), watch.getComponent().getClassName());

        VideoWatchActivity activity = Robolectric.buildActivity(VideoWatchActivity.class, watch).setup().get();
        RecyclerViewPager pager = activity.findViewById(R.id.video_watch_pager);
        // The tapped video is shown at pager position 1, so its description text shows that the
        // page is bound.
        waitFor(() -> desc(pager, 1).equals("First snow in the park"));
        assertEquals("8", ((TextView) page(pager, 1).findViewById(R.id.tv_comment)).getText().toString());

        // The video played to its end: the next one comes up; the trailing page asks the next batch.
        EventBus.getDefault().post(new VideoStateEvent(302, VideoStateEvent.STATE_COMPLETE));
        // Completing video 302 at position 1 moves the pager straight to position 2; the assert
        // runs with no wait.
        assertEquals(2, pager.getCurrentPosition());
        pager.scrollToPosition(3);
        // Scrolling to position 3 reaches the trailing page, and the next batch brings the count
        // to 4, with its video's description at that position.
        waitFor(() -> pager.getAdapter().getItemCount() == 4 && desc(pager, 3).equals("Sunset after the storm"));
    }

    @Test
    public void theVideoTabShowsTheChosenVideosFullScreenAndLeavesItWhileACommentIsTyped() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist before polling starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabVideoFragment()).commitNow();
        RecyclerViewPager[] pager = new RecyclerViewPager[1];
        waitFor(() -> {
            pager[0] = host.findViewById(R.id.video_compet_pager);
            return pager[0] != null && desc(pager[0], 0).equals("Rain over the river");
        });
        // The tab starts full screen; FullScreenEvent(false) clears the flag and
        // FullScreenEvent(true) sets it again, each taking effect with no wait.
        assertTrue(fullScreen(host));
        EventBus.getDefault().post(new FullScreenEvent(false));
        assertFalse(fullScreen(host));
        EventBus.getDefault().post(new FullScreenEvent(true));
        assertTrue(fullScreen(host));
    }

    private static boolean fullScreen(FragmentActivity activity) {
        // Tests the FLAG_FULLSCREEN bit of the window's attributes.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static View page(RecyclerViewPager pager, int position) {
        RecyclerView.ViewHolder holder = pager.findViewHolderForAdapterPosition(position);
        // Null when that position has no laid-out holder.
        return holder == null ? null : holder.itemView;
    }

    /**
     * Returns "" when the page or its tv_desc view is missing, so waitFor comparisons keep polling
     * instead of throwing.
     */
    private static String desc(RecyclerViewPager pager, int position) {
        View page = page(pager, position);
        TextView desc = page == null ? null : page.findViewById(R.id.tv_desc);
        return desc == null ? "" : desc.getText().toString();
    }
}
