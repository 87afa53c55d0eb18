/*
 * Tests the monthly picture page with user 9001 logged in. In the owner's month the page shows
 * three pictures and opens a clicked one in the detail page at its position. In the edit mode it
 * deletes a chosen picture, which posts a DeletePictureListEvent and restores the month title. In
 * another user's month the page has no edit action. The test registers itself on Bus in
 * startServer so onDeleted collects events into posted, and unregisters in stopServer before
 * logging out and stopping the server.
 */
package com.dradenix.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.bus.Bus;
import com.dradenix.newliveview.detail.DeletePictureListEvent;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.user.R;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** More pictures: a month of the user's pictures; the owner deletes chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class CurrentMorePictureActivityTest {
    private StubServer server;
    /**
     * Filled only by onDeleted; JUnit makes a new test instance per test, so each test starts with
     * an empty list.
     */
    private final List<DeletePictureListEvent> posted = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        UserInfo user = new UserInfo();
        user.sns_id = "9001";
        AccountProvider.getInstance().login(user);
        // Registration must come before any delete, since only events posted while registered
        // reach onDeleted.
        Bus.getInstance().register(this);
    }

    @After
    public void stopServer() {
        Bus.getInstance().unRegister(this);
        AccountProvider.getInstance().logout();
        server.stop();
    }

    /**
     * Receives each DeletePictureListEvent posted while this test is registered.
     */
    @Subscribe
    public void onDeleted(DeletePictureListEvent event) {
        posted.add(event);
    }

    /**
     * Polls for up to 60 seconds, idling the main looper and sleeping 20 ms per pass; the final
     * assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds the page with a month title, a year-month key and the viewed user's id; as the two
     * tests show, whether snsId equals the logged-in 9001 decides if the edit action exists.
     */
    private static CurrentMorePictureActivity start(long snsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentMorePictureActivity.class)
                .putExtra(CurrentMorePictureActivity.TITLE_NAME, "2026-12")
                .putExtra(CurrentMorePictureActivity.YEAR_MONTH, "202612")
                .putExtra(CurrentMorePictureActivity.SNS_ID, snsId);
        return Robolectric.buildActivity(CurrentMorePictureActivity.class, intent).setup().get();
    }

    private static View action(CurrentMorePictureActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.title_layout).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void theOwnerOpensAPictureAndDeletesAChosenOne() throws Exception {
        CurrentMorePictureActivity activity = start(9001);
        RecyclerView list = activity.findViewById(R.id.rv);
        // three pictures and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);

        // Clicks the second picture, so the detail intent must carry target position 1 along with
        // all three pictures.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("extra_data_target_position", -1));
        assertEquals(3, detail.getParcelableArrayListExtra("extra_data_thumb_picture_list").size());

        // The click is followed by an idle so the edit mode is applied before the picture click
        // below.
        action(activity, activity.getString(R.string.edit)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In the edit mode the same click chooses the picture instead: the title shows a selected
        // count of 1, and no page is started.
        list.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.selected_picture, 1),
                ((MJTitleBar) activity.findViewById(R.id.title_layout)).getTitleText());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Deleting here needs no confirm dialog; the wait ends when two pictures and the footer
        // remain.
        activity.findViewById(R.id.ll_delete_layout).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The first posted event must list the chosen picture, whose id is 802.
        assertEquals(802L, posted.get(0).delList.get(0).picId);
        // Leaving the edit mode puts back the month title passed in TITLE_NAME.
        assertEquals("2026-12", ((MJTitleBar) activity.findViewById(R.id.title_layout)).getTitleText());
    }

    @Test
    public void anotherUsersMonthHasNoEditAction() throws Exception {
        CurrentMorePictureActivity activity = start(9002);
        // a hidden action is not found
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.title_layout).findViewsWithText(found, activity.getString(R.string.edit), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.isEmpty());
    }
}
