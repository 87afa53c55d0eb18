/*
 * Hosts TabMemberFragment in a bare FragmentActivity, with requests sent to a StubServer that runs
 * around each test. The test polls for up to 60 seconds until the list's adapter exists and holds
 * rows. It then checks each row's view type in order and that the status frame is gone. Finally it
 * forces a tall layout and reads the notice row's title.
 */
package com.dradenix.mjweather.tabmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moji.com.mjweather.R;
import server.StubServer;

/** Member tab: the tab lists the rows of the server's member record, the notice first after the header. */
@RunWith(RobolectricTestRunner.class)
public class TabMemberFragmentTest {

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

    @Test
    public void memberTabShowsTheRowsOfTheRecord() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabMemberFragment fragment = new TabMemberFragment();
        // commitNow attaches the fragment at once, so requireView on the next line already has the
        // view tree.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.rv);
        // The loop neither asserts nor fails; when it times out, the assertions after it report
        // the missing or empty adapter.
        for (long end = System.currentTimeMillis() + 60_000; (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertNotNull(adapter);
        // header, notice, precise forecast, my functions, recommend, belt, goods, member rights
        int[] rows = {0, 10, 8, 9, 6, 7, 5, 2};
        assertEquals(rows.length, adapter.getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], adapter.getItemViewType(i));
        }
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.fl_status).getVisibility());
        // An exact 1080 by 20000 size is tall enough for all eight rows to be laid out, so child
        // index 1 is the second adapter position, the notice.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        TextView notice = list.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("Member day: rights doubled", notice.getText().toString());
    }
}
