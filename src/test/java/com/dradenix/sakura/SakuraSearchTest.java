/*
 * Shows that the sakura search screen lists the spots from StubServer and that clicking a row
 * starts SakuraDetailActivity with that row's spot id. The detail screen shows the name and stage,
 * and for a non-member the dates stay hidden and the button offers membership. A second test calls
 * SubcribeDataModel directly: parseState reads the membership flag in ProcessPrefer, and
 * getFormatDate turns an eight-digit compact date into month and day text, or "-" for any other
 * form.
 */
package com.dradenix.sakura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.sakura.detail.SakuraDetailActivity;
import com.dradenix.sakura.detail.subscrbe.SubcribeDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** The sakura search lists the server's spots, and a spot opens its detail card. */
@RunWith(RobolectricTestRunner.class)
public class SakuraSearchTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Clears any current city left by an earlier test before the screens load.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // Unlike the red leaves tests, teardown neither resets the area cache nor clears the
        // address property.
        server.stop();
    }

    /**
     * Unlike the red leaves version, idle() runs only tasks already due, without moving the clock;
     * the extra idle after the loop runs anything posted along with the awaited change before the
     * assert.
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
    public void aListedSpotOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SakuraSearchActivity search = Robolectric.buildActivity(SakuraSearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.mRecyclerView);
        // 20 spots and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // Exact 1080 by 1920 specs give the rows real sizes, so layout creates visible children
        // for getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("Yuyuantan Park", ((TextView) first.findViewById(R.id.tv_sakura_name)).getText().toString());
        // The row's click listener starts the detail screen through the application, so the shadow
        // records the intent.
        first.performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SakuraDetailActivity.class.getName(), started.getComponent().getClassName());
        // The spot id travels as a long; the default of 0 would mean the extra is missing.
        assertEquals(100L, started.getLongExtra("spot_id", 0));
        SakuraDetailActivity detail = Robolectric.buildActivity(SakuraDetailActivity.class, started).setup().get();
        TextView name = detail.findViewById(R.id.sakura_detail_name);
        // The name stays empty until the detail request has answered.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Yuyuantan Park", name.getText().toString());
        assertEquals("初开期", ((TextView) detail.findViewById(R.id.sakura_current_stat)).getText().toString());
        // Not a member: the dates stay hidden and the button offers membership.
        assertEquals("-", ((TextView) detail.findViewById(R.id.sakura_detail_best_date)).getText().toString());
        assertEquals(app.getString(R.string.sakura_go_vip), ((TextView) detail.findViewById(R.id.satura_detail_subcribe)).getText().toString());
    }

    @Test
    public void aMembersSubscribedSpotShowsItsDatesAndTheSubscribedState() {
        // parseState reads this flag on each call, so changing it between calls changes the
        // result; it is set back to false below because the preference outlives the test.
        new ProcessPrefer().setIsVip(true);
        SubcribeDataModel model = new SubcribeDataModel();
        SakuraDetailInfo info = new SakuraDetailInfo();
        info.is_sub = 1;
        assertEquals(SubcribeDataModel.SPOT_SUBCRIBE_STATE.VIP_SUBCRIBE, model.parseState(info));
        info.is_sub = 0;
        assertEquals(SubcribeDataModel.SPOT_SUBCRIBE_STATE.VIP_NOT_SUBCRIBE, model.parseState(info));
        // A compact eight-digit date is formatted, while the dashed form is not recognised and
        // gives "-".
        assertEquals("4月2日", model.getFormatDate("20270402"));
        assertEquals("-", model.getFormatDate("2027-04-02"));
        new ProcessPrefer().setIsVip(false);
        // Without membership, the same info gives NOT_VIP no matter what is_sub holds.
        assertEquals(SubcribeDataModel.SPOT_SUBCRIBE_STATE.NOT_VIP, model.parseState(info));
    }
}
