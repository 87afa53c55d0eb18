/*
 * Opens SkyWatchersHomeActivity against a StubServer started per test. It polls the main looper
 * until the tab pager and the first tab's picture list have loaded, then taps the first picture
 * and checks the detail intent. The second test stops the server before the activity starts, so
 * the load fails and the status layout shows its status view. waitFor idles without moving the
 * looper's clock, sleeps 20 ms a turn and asserts the condition after at most 60 s.
 */
package com.dradenix.skywatchers.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Sky watchers' home: the tabs of the home, the first tab's pictures from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SkyWatchersHomeActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theFirstTabShowsItsPicturesWhichOpenTheDetail() throws Exception {
        SkyWatchersHomeActivity activity = Robolectric.buildActivity(SkyWatchersHomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_sky_watchers);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        // Page 1's title is a hard-coded literal, not a resource.
        assertEquals("精选", pager.getAdapter().getPageTitle(1).toString());

        // A one-element array lets the lambda hand back the list it finds.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            SkyWatchersPictureFragment first = (SkyWatchersPictureFragment) ((com.dradenix.skywatchers.home.adapter.PageFragmentAdapter) pager.getAdapter()).getItem(0);
            // getView stays null until the fragment has created its view, hence the null check
            // below.
            list[0] = (RecyclerView) first.getView();
            // Four items in the adapter and at least one row laid out before the first row is
            // read.
            return list[0] != null && list[0].getAdapter().getItemCount() == 4 && list[0].getChildCount() > 0;
        });
        View picture = list[0].getChildAt(0);
        assertEquals("北京市朝阳区", ((TextView) picture.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_money).getVisibility());

        picture.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets three pictures while the list adapter counts four items; both numbers
        // are pinned.
        assertEquals(3, detail.getParcelableArrayListExtra(PictureDetailActivity.EXTRA_DATA_THUMB_PICTURE_LIST).size());
    }

    @Test
    public void withoutTheServerTheHomeShowsTheError() throws Exception {
        server.stop();
        SkyWatchersHomeActivity activity = Robolectric.buildActivity(SkyWatchersHomeActivity.class).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        waitFor(() -> status.getStatusView() != null && status.getStatusView().getVisibility() == View.VISIBLE);
        // A fresh server gives the @After method a running one to stop.
        server = StubServer.start(0);
    }
}
