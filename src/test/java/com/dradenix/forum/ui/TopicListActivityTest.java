/*
 * Opens TopicListActivity for coterie 17 with name and colour extras against a local StubServer
 * and checks what the list and title bar show. The test pumps the main looper until the list holds
 * any row, then expects exactly two topics, the title taken from the coterie_name extra, and the
 * nick of the second topic.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dradenix.forum.R;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The settings' product discussion: the topics of coterie 17 from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // The property must be set before the activity is built so its request goes to this
        // server.
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        // Waits 600 ms after stopping before the next test's setup runs.
        Thread.sleep(600);
    }

    @Test
    public void theCoterieTopicsAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)
                .putExtra("coterie_id", "17").putExtra("coterie_name", "产品讨论").putExtra("coterie_color", "ff8e5b");
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.topic_listview);
        // Unlike the city list, this list has no footer, so a count of zero means not yet loaded;
        // a timeout falls through to the count assertion.
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getCount());
        // The title text comes from the coterie_name extra, not from the server.
        assertEquals("产品讨论", ((MJTitleBar) activity.findViewById(R.id.title_layout)).getTitleText());
        assertEquals("Lin", ((TopicList.Topic) list.getAdapter().getItem(1)).nick);
    }
}
