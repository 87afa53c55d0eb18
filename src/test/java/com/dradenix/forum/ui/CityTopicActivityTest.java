/*
 * Drives CityTopicActivity, TopicActivity and NewTopicActivity under Robolectric against a local
 * StubServer, whose URL goes into the ServerAddress system property before any page is built. The
 * start helper opens the topic list for forum 101 and pumps the main looper until rows arrive.
 * Tests then check row order, that a reply draft handed back from an opened topic reaches each row
 * with that topic's id, that the opened topic page fills in from the server, and that a topic sent
 * while logged in shows up when the list is loaded again.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.forum.R;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** City topics: forum 101's hot topic, then its topics, from the stand-in; a topic opened; a topic sent. */
@RunWith(RobolectricTestRunner.class)
public class CityTopicActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before the server starts and before any activity is built, so every test begins
        // from the same area cache state.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        // Must be set before buildActivity, because the pages read the server address when they
        // send their requests; the real port comes from url().
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Opens the page with a forum id and a title extra, and returns it once loaded or after 60
     * seconds with no assertion, so a timeout surfaces in the caller's count checks.
     */
    private CityTopicActivity start() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityTopicActivity.class)
                .putExtra("forum_id", "101").putExtra("city_topic_title", "Beijing");
        CityTopicActivity activity = Robolectric.buildActivity(CityTopicActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.hot_topic_listview);
        // A count of one or less counts as not loaded, because a loaded list always carries a
        // footer row as well; idle runs posted main-thread callbacks and the sleep lets the
        // request threads progress.
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() <= 1 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * Same polling as start, but it fails the test if the condition still does not hold after 60
     * seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void hotTopicComesFirstThenTheForumTopics() throws Exception {
        CityTopicActivity activity = start();
        ListView list = activity.findViewById(R.id.hot_topic_listview);
        // the hot topic, the three topics, the footer
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Beijing", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        // Row 0 is the hot topic t2002; the forum's own topics start at row 1 with t2001, and
        // t2002 appears again at row 2.
        assertEquals("t2002", ((TopicList.Topic) list.getAdapter().getItem(0)).id);
        assertEquals("t2001", ((TopicList.Topic) list.getAdapter().getItem(1)).id);
    }

    @Test
    public void aReplyDraftHandedBackGoesToBothCopiesOfTheTopic() throws Exception {
        CityTopicActivity activity = start();
        ListView list = activity.findViewById(R.id.hot_topic_listview);
        // Builds the view for row 2, the forum's copy of t2002, and clicks it, which starts
        // TopicActivity for a result.
        list.getAdapter().getView(2, null, list).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("t2002", opened.getStringExtra("topic_id"));
        Intent result = new Intent().putExtra("input_topic_id", "t2002").putExtra("input_content", "Same here");
        // Delivering the result keyed by input_topic_id must set mInput on both rows holding t2002
        // (0 and 2), while row 1, a different topic, keeps null.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, result);
        assertEquals("Same here", ((TopicList.Topic) list.getAdapter().getItem(0)).mInput);
        assertEquals("Same here", ((TopicList.Topic) list.getAdapter().getItem(2)).mInput);
        assertNull(((TopicList.Topic) list.getAdapter().getItem(1)).mInput);
    }

    @Test
    public void aTappedTopicShowsItsWriterTextAndPictures() throws Exception {
        CityTopicActivity activity = start();
        ListView list = activity.findViewById(R.id.hot_topic_listview);
        list.getAdapter().getView(2, null, list).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Builds TopicActivity from the very intent the list sent, so it loads the same topic id.
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, opened).setup().get();
        TextView content = topic.findViewById(R.id.tvTopicContent);
        // Content is empty until the topic request answers, so the test polls for non-empty text
        // before comparing.
        waitFor(() -> content.getText().length() > 0);
        assertEquals("Heavy fog on the airport road this morning", content.getText().toString());
        assertEquals("Lin", ((TextView) topic.findViewById(R.id.tvTopicNick)).getText().toString());
        assertEquals(1, ((ViewGroup) topic.findViewById(R.id.llTopicPictures)).getChildCount());
    }

    @Test
    public void aSentTopicIsListedInItsForumUnderTheWritersNick() throws Exception {
        UserInfo user = new UserInfo();
        user.sns_id = "1001";
        user.access_token = "stand-in-token-1001";
        // Sending needs a logged-in account; only sns_id and token are set, so the nick asserted
        // later must come from the server's answer, not from this UserInfo.
        AccountProvider.getInstance().login(user);
        try {
            NewTopicActivity page = Robolectric.buildActivity(NewTopicActivity.class,
                    new Intent().putExtra("square_id", "101")).setup().get();
            ((EditText) page.findViewById(R.id.etTopicContent)).setText("Rainbow over the river");
            // The page finishes once the send completes, so isFinishing marks that the server has
            // stored the new topic.
            page.findViewById(R.id.tvTopicSend).performClick();
            waitFor(page::isFinishing);

            // A fresh page reloads the list: the sent topic sits at row 4, between the three
            // earlier topics and the footer.
            ListView list = start().findViewById(R.id.hot_topic_listview);
            // the hot topic, the three topics, the one sent, the footer
            assertEquals(6, list.getAdapter().getCount());
            TopicList.Topic sent = (TopicList.Topic) list.getAdapter().getItem(4);
            assertEquals("Rainbow over the river", sent.content);
            assertEquals("Alice", sent.nick);
        } finally {
            // Logging out in finally keeps a failed assertion from leaving the account logged in
            // for later tests.
            AccountProvider.getInstance().logout();
        }
    }
}
