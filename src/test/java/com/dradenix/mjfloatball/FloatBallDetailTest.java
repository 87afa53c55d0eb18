/*
 * The test starts FloatBallService, which adds the ball view to the window manager, then posts a
 * badge event on Bus and checks that the badge shows. A synthetic down and up at the same point
 * act as a tap and start FloatBallDetailActivity; building that activity hides the badge. The
 * detail loads the current city's pictures and nearby items from a local StubServer, with city 101
 * made current in setUp.
 */
package com.dradenix.mjfloatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjfloatball.data.BadgeConfigChangeEvent;
import com.dradenix.requestcore.ServerAddress;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.StubServer;

/** The float ball's detail: a tap on the ball opens the city's hot and nearby pictures and takes the badge off. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        // The server address and the current city 101 are both in place before the test starts the
        // service.
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Hangzhou";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike the fishing tests, this uses idle(), which runs only tasks due now without moving
     * fake time ahead. One more idle before the assert runs anything that the last poll posted.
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
    public void aTapOnTheBallOpensTheCityFeedsAndClearsTheBadge() throws Exception {
        // The flags are 0 and the start id is 1.
        Robolectric.buildService(FloatBallService.class).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The first window view is taken as the ball; FloatBallTest checks that the service adds
        // exactly one.
        View ball = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0);
        Bus.getInstance().post(new BadgeConfigChangeEvent(Collections.singleton("pictures")));
        // The idle lets any delivery posted to the main looper run before the badge is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ball.findViewById(R.id.float_ball_badge).getVisibility());

        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, with no move in between, reach the ball as a
        // tap.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The started intent is taken from the application's queue of started activities.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatBallDetailActivity.class.getName(), started.getComponent().getClassName());

        // The detail is built from that exact intent, and the badge check follows setup.
        FloatBallDetailActivity detail = Robolectric.buildActivity(FloatBallDetailActivity.class, started).setup().get();
        assertEquals(View.GONE, ball.findViewById(R.id.float_ball_badge).getVisibility());
        assertEquals("Hangzhou", ((TextView) detail.findViewById(R.id.float_detail_city)).getText().toString());
        RecyclerView pictures = detail.findViewById(R.id.float_detail_pictures);
        RecyclerView near = detail.findViewById(R.id.float_detail_near);
        // The wait covers both adapters being attached, their counts of 2 and 1, and the second
        // picture being bound, since the checks below read that holder.
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 2
                && near.getAdapter() != null && near.getAdapter().getItemCount() == 1
                && pictures.findViewHolderForAdapterPosition(1) != null);
        View last = pictures.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Old Town Bridge", ((TextView) last.findViewById(R.id.itemTitle)).getText().toString());
        // The last picture of a row leads on to more.
        assertEquals(View.VISIBLE, last.findViewById(R.id.mMoreView).getVisibility());
        // The first picture is not the last of its row, so its more view stays hidden.
        assertEquals(View.GONE, pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mMoreView).getVisibility());
    }
}
