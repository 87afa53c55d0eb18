/*
 * Tests the user center and the friend list against the stub server. The first test waits for user
 * 9001's header counts and the album fragment's four rows, then posts collection-count changes on
 * Bus and checks the net count. The second, on a fixed 360x640dp xxhdpi screen with native
 * graphics, checks that the follow button's label fits and is not clipped. The third logs in as
 * 1001, unfollows the first row of the follows list, then stops the server and checks that a
 * failed follow leaves the row shown as unfollowed. Each test builds its own activity, and
 * stopServer stops the server and then sleeps 600 ms.
 */
package com.dradenix.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.detail.CollectionNumChangeEvent;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.dradenix.user.homepage.fragment.AttentionFragment;
import com.dradenix.user.homepage.fragment.UserPhotoAlbumFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** User center: user 9001's header and album from the stand-in's records; its follow button. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        Thread.sleep(600);
    }

    @Test
    public void headerShowsTheProfileAndFollowsCollectionChanges() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra(UserCenterActivity.EXTRA_DATA_SNS_ID, 9001L);
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // An empty name means the profile answer has not been applied yet; the counts below are
        // read only after the name appears.
        for (long end = System.currentTimeMillis() + 60_000; name.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Li Lei", name.getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.fans_num)).getText().toString());
        assertEquals("40", ((TextView) activity.findViewById(R.id.praise_num)).getText().toString());

        // the album tab, shown first: its head, the two months, the footer
        UserPhotoAlbumFragment album = null;
        // Picks the album fragment out of the fragment manager; if none is found, album stays null
        // and requireView throws a NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserPhotoAlbumFragment) {
                album = (UserPhotoAlbumFragment) fragment;
            }
        }
        RecyclerView pictures = album.requireView().findViewById(R.id.rv);
        // Waits at most 60 seconds; the assertion after the loop reports the actual count if fewer
        // rows arrived.
        for (long end = System.currentTimeMillis() + 60_000; pictures.getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, pictures.getAdapter().getItemCount());

        // a picture collected elsewhere raises the count, one removed lowers it
        Bus.getInstance().post(new CollectionNumChangeEvent(2));
        Bus.getInstance().post(new CollectionNumChangeEvent(-1));
        assertEquals("2", ((TextView) activity.findViewById(R.id.collection_num)).getText().toString());
    }

    /**
     * Fixed qualifiers give a known screen width and density for the layout, and native graphics
     * makes the paint measure real text widths.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFollowButtonShowsItsWholeLabel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra(UserCenterActivity.EXTRA_DATA_SNS_ID, 9001L);
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        TextView follow = activity.findViewById(R.id.tv_hasnot_attention);
        // The button becomes shown only after the profile answer arrives, so this polls until
        // isShown is true or 60 seconds pass.
        for (long end = System.currentTimeMillis() + 60_000; !follow.isShown() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(follow.isShown());
        // not clipped by the button that holds it, and wide enough for its label
        Rect shown = new Rect();
        // The global visible rect is the part left after clipping by the parents, so a width equal
        // to the view's own width means nothing cut it off.
        follow.getGlobalVisibleRect(shown);
        assertEquals(follow.getWidth(), shown.width());
        // The room for the label is the width minus left and right padding, which must be at least
        // the measured width of the label.
        assertTrue(follow.getWidth() - follow.getPaddingLeft() - follow.getPaddingRight()
                >= follow.getPaint().measureText(follow.getText().toString()));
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

    @Test
    public void aFollowThatFailsShowsTheUserUnfollowedAgain() throws Exception {
        UserInfo user = new UserInfo();
        user.sns_id = "1001";
        user.access_token = "stand-in-token-1001";
        AccountProvider.getInstance().login(user);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFriendActivity.class)
                    .putExtra(AbsUserActivity.SNS_ID, 9001L);
            MyFriendActivity activity = Robolectric.buildActivity(MyFriendActivity.class, intent).setup().get();
            ListView follows = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Each list fragment carries its kind under the argument "type", and the follows
                // one provides the ListView; requireArguments throws if a fragment has no
                // arguments.
                if (fragment.requireArguments().getInt("type") == AttentionFragment.TYPE_FOLLOWS) {
                    follows = fragment.requireView().findViewById(R.id.user_listview);
                }
            }
            ListView list = follows;
            // The follows list must show two rows before the first one is tapped.
            waitFor(() -> list.getChildCount() == 2);
            // A one-element array lets the anonymous observer change a count that the waiting
            // lambdas read.
            int[] redraws = {0};
            list.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    redraws[0]++;
                }
            });
            // each tap comes later than the taps' shared double-tap guard
            Field lastClick = Utils.class.getDeclaredField("lastClickTime");
            // lastClickTime is static, which is why setLong is given null as the target.
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            // Han Meimei, followed: unfollowing her succeeds
            list.getChildAt(0).findViewById(R.id.iv_attention_state).performClick();
            // Waits for the first data change, the redraw after the unfollow, then idles one
            // second of looper time so delayed main-thread work also runs.
            waitFor(() -> redraws[0] == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_hasnot_attention).getVisibility());

            // following her again fails: the network is gone
            server.stop();
            lastClick.setLong(null, 0L);
            list.getChildAt(0).findViewById(R.id.iv_attention_state).performClick();
            waitFor(() -> redraws[0] == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_hasnot_attention).getVisibility());
            assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_has_attention).getVisibility());
        } finally {
            // Logging out in finally keeps user 1001 from staying logged in for later tests when
            // an assertion fails.
            AccountProvider.getInstance().logout();
        }
    }

}
