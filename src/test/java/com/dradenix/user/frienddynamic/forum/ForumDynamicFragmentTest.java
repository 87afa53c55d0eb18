/*
 * Hosts ForumDynamicFragment in a bare Robolectric activity, with the server address property
 * pointed at the stub server, and checks what its list holds once the first load has arrived. The
 * test polls the main looper until the adapter has more than one row. It then reads the adapter's
 * private bean list by reflection to check the post filled from the batch answer. Last, it posts
 * two praise actions on the default EventBus and checks the row's praise state.
 */
package com.dradenix.user.frienddynamic.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.newliveview.R;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.user.frienddynamic.forum.holderView.BaseViewHolder;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicAction;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import server.StubServer;

/**
 * The forum page of the live view's attention tab: a friend's dynamic of an unknown kind is dropped,
 * a post is filled from the batch topic answer, and a praise posted on the bus shows on its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumDynamicFragmentTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, stopped in stopServer; the property is set before the fragment
        // exists, so its requests are built against this url.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dynamicsAreFilteredFilledAndPraised() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ForumDynamicFragment fragment = new ForumDynamicFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.rv);
        // Each pass idles the main looper so posted callbacks run, then sleeps so background work
        // can finish; the loop ends once more than one row exists or after 60 seconds, and the
        // assertion below then fails if the load never came.
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getItemCount() <= 1 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // one user offered, three dynamics (the 84 one dropped), the footer
        assertEquals(5, list.getAdapter().getItemCount());
        // mDynamicList is private to BaseRecyclerAdapter, so reflection is the only way here to
        // reach the beans; renaming that field makes this throw NoSuchFieldException.
        Field field = BaseRecyclerAdapter.class.getDeclaredField("mDynamicList");
        field.setAccessible(true);
        List<DynamicBean> dynamics = (List<DynamicBean>) field.get(list.getAdapter());
        DynamicBean post = dynamics.get(1);
        assertEquals("t1701", post.id);
        assertEquals(82, post.dynamicType);
        assertEquals(12, post.praiseNum);
        assertEquals(5, post.replyNum);
        assertTrue(post.hasPraised);

        DynamicBean upload = dynamics.get(0);
        assertFalse(upload.isPraise);
        // The same action is posted twice, and the checks after both expect the row praised with a
        // count of 5. They run without idling the looper, so they rely on the action being handled
        // during post.
        EventBus.getDefault().post(new DynamicAction("880101", BaseViewHolder.TYPE_DO_LIVEVIEW_PRAISE));
        EventBus.getDefault().post(new DynamicAction("880101", BaseViewHolder.TYPE_DO_LIVEVIEW_PRAISE));
        assertTrue(upload.isPraise);
        assertEquals(5, upload.praiseNum);
    }
}
