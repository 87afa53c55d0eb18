/*
 * Runs the video comment screen against a local StubServer, posts one comment through the input
 * screen's result, then opens the same video again to check that the comment comes back from the
 * server. Setup logs a user in and registers this test on the default EventBus before any activity
 * opens, so onCommentEvent can record the count carried by VideoCommentEvent. Teardown
 * unregisters, logs out and stops the server, so no later test gets events or a logged-in account
 * from this one. waitFor idles the main looper while it polls, which lets queued main-looper
 * callbacks run and the views update.
 */
package com.dradenix.tab.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.mjweather.feed.details.FeedDetailCommentInputActivity;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.ui.VideoCommentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * A comment written on a video shows at once under the writer's nick, is counted, and is there
 * when the comments load again.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentTest {

    private StubServer server;
    /**
     * Starts at -1, a value no comment count takes, so the final check of 1 fails if no
     * VideoCommentEvent ever arrived.
     */
    private int postedCount = -1;

    @Before
    public void startServer() throws Exception {
        // Cached area data is cleared before each test so that nothing cached by an earlier test
        // in the same process carries over.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // Port 0 lets the server pick a free port; its url goes into the ServerAddress property so
        // the app's requests reach this server.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // Sets the animator duration scale to zero through reflection, so animations end at once
        // and views reach their final state without waiting.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        EventBus.getDefault().register(this);
        UserInfo user = new UserInfo();
        user.sns_id = "1001";
        user.access_token = "stand-in-token-1001";
        // A logged-in account must be in place before the screen opens and before any comment is
        // written.
        AccountProvider.getInstance().login(user);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        AccountProvider.getInstance().logout();
        server.stop();
    }

    @Subscribe
    public void onCommentEvent(VideoCommentEvent event) {
        postedCount = event.commentNumber;
    }

    /**
     * Polls for up to 60 seconds, idling the main looper and sleeping 20 ms between checks; the
     * last idle and the assert make a timeout fail the test instead of letting it carry on.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static VideoCommentActivity open(long videoId) {
        Intent intent = new Intent().putExtra(VideoCommentActivity.KEY_ID, videoId);
        return Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
    }

    @Test
    public void aPostedCommentShowsAndIsThereAfterReload() throws Exception {
        // Video 303 starts with no comments, so the empty view is the sign that the first load has
        // finished.
        VideoCommentActivity activity = open(303);
        waitFor(() -> activity.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_comment).performClick();
        // The comment button starts the input screen for a result; the test plays the user's part
        // by handing back RESULT_OK with the text under KEY_COMMENT_KEY.
        ShadowActivity.IntentForResult input = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FeedDetailCommentInputActivity.class.getName(), input.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(input.intent, Activity.RESULT_OK,
                new Intent().putExtra(FeedDetailCommentInputActivity.KEY_COMMENT_KEY, "Lovely clouds"));
        waitFor(() -> hasText(activity.findViewById(R.id.rv_comment), "Lovely clouds"));
        assertTrue(hasText(activity.findViewById(R.id.rv_comment), "Alice"));
        assertEquals(" 1", ((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.view_empty).getVisibility());
        assertEquals(1, postedCount);

        // A second activity loads the comments from the server again, so this part checks that the
        // comment was stored there and not only added to the first screen's list.
        VideoCommentActivity reloaded = open(303);
        RecyclerView list = reloaded.findViewById(R.id.rv_comment);
        waitFor(() -> hasText(list, "Lovely clouds"));
        // kept with the time it was posted, and counted
        assertTrue(hasText(list, "just now"));
        assertTrue(hasText(list, "Alice"));
        assertEquals(" 1", ((TextView) reloaded.findViewById(R.id.tv_comment_num)).getText().toString());
    }

    /**
     * Depth-first search of the view tree that returns on the first TextView whose text matches;
     * contentEquals compares CharSequence content, so styled text still matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
