/*
 * Opens the short video list against a local StubServer, scrolls to the footer so the screen asks
 * for the next page, and keeps going until the footer shows the no-more text. Two
 * VideoPraiseEvents for one video are then posted on the EventBus, and the praise count is read
 * from the tag on that item's cover view. The list is looked up again through list() on each check
 * because it is the first child of video_root_content and is absent until the content has been
 * added. waitFor idles the main looper between checks so that queued main-looper callbacks can
 * run.
 */
package com.dradenix.tab.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tab.video.ui.VideoRootActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The short videos page lists the stand-in's videos page by page. */
@RunWith(RobolectricTestRunner.class)
public class VideoRootActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; the ServerAddress property points the app's requests at it.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 60 seconds, idling the main looper between 20 ms sleeps; a timeout fails on
     * the final assert.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pagesFollowUntilTheServerHasNoMoreAndPraiseIsCounted() throws Exception {
        VideoRootActivity activity = Robolectric.buildActivity(VideoRootActivity.class).setup().get();
        // A count of one would be only the footer, so more than one means the first page's videos
        // are in.
        waitFor(() -> list(activity) != null && list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() > 1);
        RecyclerView list = list(activity);
        // The first page's three videos and the footer; scrolling to the footer asks the next page.
        assertEquals(4, list.getAdapter().getItemCount());
        list.scrollToPosition(3);
        // Showing the footer at position 3 loads the next page, which adds one video: 3 videos
        // plus the footer becomes 5 items.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        // After the second page the footer sits at position 4 and shows the no-more text.
        waitFor(() -> footerText(list).equals(activity.getString(R.string.video_list_no_more)));

        EventBus.getDefault().post(new VideoPraiseEvent(302));
        EventBus.getDefault().post(new VideoPraiseEvent(302));
        // Each cover view holds its VideoItem as a tag, so position 1's video and its praise count
        // can be read after the two praise events.
        VideoListResult.VideoItem second = (VideoListResult.VideoItem) list.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.iv_video_item_cover).getTag();
        assertEquals(302, second.video_id);
        assertEquals(41, second.praise_num);
    }

    private static RecyclerView list(VideoRootActivity activity) {
        // Returns null until the container has a child, which is why the wait checks for null
        // first.
        return (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.video_root_content)).getChildAt(0);
    }

    private static String footerText(RecyclerView list) {
        // The footer is the last adapter position; "" is returned while its holder isn't laid out,
        // so polling carries on without a NullPointerException.
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return footer == null ? "" : ((TextView) footer.itemView.findViewById(R.id.tv_footer_text)).getText().toString();
    }
}
