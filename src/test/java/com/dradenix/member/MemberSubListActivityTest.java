/*
 * Opens MemberSubListActivity as if sent by the sakura kind, waits for its content against a local
 * StubServer, checks the kinds' order and texts, then follows a click on the red leaves row into
 * SubSettingActivity and checks its rows. Waiting uses idleFor, and the text helper lays the
 * RecyclerView out so its children can be read by position.
 */
package com.dradenix.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Member subscriptions: the list of kinds, then the settings of the red leaves kind. */
@RunWith(RobolectricTestRunner.class)
public class MemberSubListActivityTest {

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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // idleFor moves the looper clock 50 ms forward, so delayed posts run as well as those
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lays the list out on every call so children exist; a child index matches the adapter
     * position only while every row fits in 1000 by 3000 pixels. An id of 0 means the child itself
     * is the TextView.
     */
    private static TextView text(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return id == 0 ? (TextView) list.getChildAt(position) : list.getChildAt(position).findViewById(id);
    }

    @Test
    public void listsTheSubscriptionsAndOpensTheSettingsOfAKind() throws Exception {
        // The sending kind passes its ordinal as source, and that kind is listed first.
        Intent intent = new Intent().putExtra("source", MemberUtils.SubType.TYPE_SAKURA.ordinal());
        MemberSubListActivity activity = Robolectric.buildActivity(MemberSubListActivity.class, intent).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.member_sub_status);
        waitFor(status::isShowContent);
        RecyclerView list = activity.findViewById(R.id.member_sub_list);
        assertEquals(5, list.getAdapter().getItemCount());
        // the kind that sent the user comes first
        assertEquals("Sakura: Yuyuantan Park", text(list, 0, 0).getText().toString());
        assertEquals("Red leaves: Fragrant Hills", text(list, 1, 0).getText().toString());
        assertEquals("Rape flowers: none", text(list, 2, 0).getText().toString());

        // Child 1 is the red leaves row; its click passes that kind's ordinal, and the default of
        // -1 would show a missing extra.
        list.getChildAt(1).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberUtils.SubType.TYPE_RED_LEAF.ordinal(), settings.getIntExtra(SubSettingActivity.KEY_SUB_TYPE, -1));
        SubSettingActivity setting = Robolectric.buildActivity(SubSettingActivity.class, settings).setup().get();
        MJMultipleStatusLayout settingStatus = setting.findViewById(R.id.member_sub_status);
        waitFor(settingStatus::isShowContent);
        RecyclerView rows = setting.findViewById(R.id.member_sub_list);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Fragrant Hills", text(rows, 0, R.id.mSubSpot).getText().toString());
        // A row with no spot chosen shows the pick_scene_please string instead.
        assertEquals(setting.getString(R.string.pick_scene_please), text(rows, 1, R.id.mSubSpot).getText().toString());
    }
}
