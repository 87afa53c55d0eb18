package com.dradenix.newmember.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.member.R;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The member home (member/main) lists the member records of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberHomeActivityTest {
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

    private static int topOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void theListStartsBelowTheTitleBar() throws Exception {
        MemberHomeActivity activity = Robolectric.buildActivity(MemberHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() > 0);
        View title = activity.findViewById(R.id.title_bar);
        assertTrue(topOnScreen(list.getChildAt(0)) >= topOnScreen(title) + title.getHeight());
    }

    @Test
    public void scrolledTitleBarShowsAWhiteTitleAndBack() throws Exception {
        MemberHomeActivity activity = Robolectric.buildActivity(MemberHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() > 0);
        list.scrollBy(0, list.getHeight());
        float density = activity.getResources().getDisplayMetrics().density;
        waitFor(() -> list.computeVerticalScrollOffset() >= 20 * density);
        TextView title = activity.findViewById(R.id.mj_title_bar_title);
        ImageView back = activity.findViewById(R.id.mj_title_bar_back);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(R.drawable.title_back_white, shadowOf(back.getDrawable()).getCreatedFromResId());
    }
}
