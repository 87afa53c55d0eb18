/*
 * Tests the postcard back editor against a StubServer with two empty postcards. start builds the
 * editor and waits for its progress layout to hide. It then moves Utils.lastClickTime back so the
 * next tap counts. setUp also installs a Picasso singleton, ignoring the IllegalStateException
 * thrown when an earlier test already did. One test checks tabs and server data, then fills names
 * and follows the next button to OrderConfirmActivity. The other picks the third, members-only tab
 * and expects no activity to start.
 */
package com.dradenix.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.ui.EditBackgroundActivity;
import com.dradenix.postcard.ui.EditBackgroundFragment;
import com.dradenix.postcard.ui.OrderConfirmActivity;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Postcard back: backgrounds and postmarks from the server; a members-only background stops a non-member. */
@RunWith(RobolectricTestRunner.class)
public class EditBackgroundTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // On a phone Picasso's own provider, merged from its library manifest, makes this one.
        try {
            // setSingletonInstance throws IllegalStateException when a singleton exists, so only
            // the first test in the process installs it.
            com.squareup.picasso.Picasso.setSingletonInstance(
                    new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // an earlier test made it
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 60 000 ms without asserting; the callers check afterwards.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static EditBackgroundActivity start() throws Exception {
        ArrayList<PostCardItem> cards = new ArrayList<>();
        // Two blank cards go in, so the editor has one fragment per card and two cards come back
        // out.
        cards.add(new PostCardItem());
        cards.add(new PostCardItem());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditBackgroundActivity.class)
                .putParcelableArrayListExtra(EditBackgroundActivity.EXTRA_DATA, cards);
        EditBackgroundActivity activity = Robolectric.buildActivity(EditBackgroundActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.rl_progress_layout);
        waitFor(() -> progress.getVisibility() == View.GONE);
        // the next button drops a tap that comes too soon after another
        java.lang.reflect.Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Each test calls start, so each begins with its last click one second in the past.
        last.setLong(null, System.currentTimeMillis() - 1000);
        return activity;
    }

    @Test
    public void backsGetTheServersBackgroundsAndGoOnToTheOrder() throws Exception {
        EditBackgroundActivity activity = start();
        // The indicator's first child holds the tab views; three tabs must come from the server.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        // Every card's fragment starts on background id 1 with postmark 7.
        for (EditBackgroundFragment fragment : activity.mAdapter.getAllFragments()) {
            assertEquals(1, fragment.getModel().id);
            assertEquals(7, fragment.getItem().postmark_id);
        }

        // Array element 0 becomes the receiver and element 1 the sender, as the checks on the
        // first saved card show.
        activity.mAdapter.getAllFragments().get(0).setSyncContent(new String[]{"Mum", "Tom"});
        activity.findViewById(R.id.tv_next).performClick();
        // peekNextStartedActivity waits without consuming, so getNextStartedActivity below still
        // returns the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // Both cards are passed on, with the names set on the first.
        ArrayList<PostCardItem> saved = next.getParcelableArrayListExtra("extra_data_postcard_list");
        assertEquals(2, saved.size());
        assertEquals("Mum", saved.get(0).receiver);
        assertEquals("Tom", saved.get(0).sender);
    }

    @Test
    public void aMembersOnlyBackgroundStopsANonMember() throws Exception {
        EditBackgroundActivity activity = start();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        // The third tab's model has is_vip set to 1.
        assertEquals(1, activity.mAdapter.getCurrentFragment().getModel().is_vip);

        activity.findViewById(R.id.tv_next).performClick();
        // Idling, sleeping 200 ms and idling again lets work posted after the tap run. An empty
        // next activity then shows that nothing was opened.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
