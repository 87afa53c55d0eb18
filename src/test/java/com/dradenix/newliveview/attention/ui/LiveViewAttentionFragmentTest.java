/*
 * Hosts LiveViewAttentionFragment in a plain FragmentActivity, with StubServer answering its
 * requests, and follows it through changes in account state. While signed out, the viewLogout
 * panel fills its list with two entries. A login in AccountProvider plus a LoginSuccessEvent on
 * the default EventBus switches to viewLogin, which has its own two entries and shows tvMore. A
 * LogoutSuccessEvent switches back. The account is logged out both before and after the test.
 */
package com.dradenix.newliveview.attention.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.newliveview.R;
import com.dradenix.requestcore.ServerAddress;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The live-view tab's attention page: experts to follow when signed out, friends' dynamics once signed in. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewAttentionFragmentTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // The account provider lives longer than one test, so logging out here makes the fragment
        // start signed out.
        AccountProvider.getInstance().logout();
    }

    @After
    public void stopServer() throws InterruptedException {
        AccountProvider.getInstance().logout();
        server.stop();
        Thread.sleep(600);
    }

    /**
     * Polls for up to 60 seconds, idling the main looper every 20 ms so network callbacks posted
     * to it can run, then asserts the condition with no extra idle.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Counts the rows in a panel's RecyclerView and gives 0 while no adapter is set, so polling
     * can start before any data arrives.
     */
    private static int items(View parent) {
        RecyclerView list = parent.findViewById(R.id.recyclerView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void signedOutShowsExpertsAndSignInSwitchesToTheFriendsPages() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveViewAttentionFragment fragment = new LiveViewAttentionFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View login = fragment.getView().findViewById(R.id.viewLogin);
        View logout = fragment.getView().findViewById(R.id.viewLogout);
        // Two expert entries showing means the signed-out request has finished.
        waitFor(() -> items(logout) == 2);
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertEquals(View.GONE, login.getVisibility());

        UserInfo user = new UserInfo();
        user.sns_id = "9001";
        // The user is stored in the provider before the event is posted, so anything the fragment
        // reads when the event arrives sees a signed-in account.
        AccountProvider.getInstance().login(user);
        EventBus.getDefault().post(new BusEventCommon.LoginSuccessEvent(user));
        waitFor(() -> items(login) == 2);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvMore).getVisibility());

        // Only the event is posted here; the provider itself is logged out in stopServer.
        EventBus.getDefault().post(new BusEventCommon.LogoutSuccessEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, logout.getVisibility());
    }
}
