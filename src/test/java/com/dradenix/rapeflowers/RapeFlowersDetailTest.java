/*
 * Opens RapeFlowersDetailActivity with a "spot_id" extra against a StubServer and checks the name,
 * bloom state and subscription text it shows. A guest sees spot 1's record with the not-subscribed
 * text. So does a signed-in user, after the server restarts on a data directory that holds only
 * that record. Spot 77 shows the failure text and an empty name.
 */
package com.dradenix.rapeflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.rapeflowers.detail.RapeFlowersDetailActivity;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** A rape flower spot opens its detail page (rflowers/detail) with the server's record. */
@RunWith(RobolectricTestRunner.class)
public class RapeFlowersDetailTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // The system property is set from url(), so the page's requests reach the server this test
        // started.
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
        // One more idle after the loop runs whatever was posted along with the change that met the
        // condition, before the caller asserts on other views.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static RapeFlowersDetailActivity open(long spotId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RapeFlowersDetailActivity.class).putExtra("spot_id", spotId);
        return Robolectric.buildActivity(RapeFlowersDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aSpotShowsItsNameAndBloomAndAGuestIsNotSubscribed() throws Exception {
        RapeFlowersDetailActivity activity = open(1);
        TextView name = activity.findViewById(R.id.rflowersDetailName);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Wuyuan Jiangling", name.getText().toString());
        assertEquals("In full bloom", ((TextView) activity.findViewById(R.id.rflowersDetailState)).getText().toString());
        // With no user signed in, the subscription view shows the not-subscribed string.
        assertEquals(activity.getString(R.string.rflowers_detail_not_subscribed),
                ((TextView) activity.findViewById(R.id.rflowersDetailSub)).getText().toString());
    }

    @Test
    public void aSignedInUserSeesTheSpotWhenItsSubscriptionCannotBeRead() throws Exception {
        // The stand-in knows the spot's record but answers no subscription call.
        Path data = Files.createTempDirectory("rflowers");
        // Only spot 1's detail record is copied, from stubs/server/data relative to the working
        // directory, so the test must run from the directory that holds stubs.
        Path detail = data.resolve("rflowers.api.weather-app.example/json/rflowers/spot/detail");
        Files.createDirectories(detail);
        Files.copy(Paths.get("stubs/server/data/rflowers.api.weather-app.example/json/rflowers/spot/detail/spot_id=1.json"),
                detail.resolve("spot_id=1.json"));
        // The server is stopped before it restarts on the new data. The property is cleared in
        // finally, so a failed start does not leave it set for later tests.
        server.stop();
        System.setProperty("mj.server.data", data.toString());
        try {
            server = StubServer.start(0);
        } finally {
            System.clearProperty("mj.server.data");
        }
        // Set again from the restarted server's url(), since its address may differ.
        System.setProperty(ServerAddress.PROPERTY, server.url());
        UserInfo user = new UserInfo();
        user.sns_id = "1001";
        user.access_token = "stand-in-token-1001";
        // The user is logged out in finally, so the signed-in state does not reach other tests
        // even when an assert fails.
        AccountProvider.getInstance().login(user);
        try {
            RapeFlowersDetailActivity activity = open(1);
            TextView name = activity.findViewById(R.id.rflowersDetailName);
            waitFor(() -> name.getText().length() > 0);
            assertEquals("Wuyuan Jiangling", name.getText().toString());
            // With the subscription unreadable, the page still shows the spot and falls back to
            // the same not-subscribed text a guest sees.
            assertEquals(activity.getString(R.string.rflowers_detail_not_subscribed),
                    ((TextView) activity.findViewById(R.id.rflowersDetailSub)).getText().toString());
        } finally {
            AccountProvider.getInstance().logout();
        }
    }

    @Test
    public void aSpotTheServerRefusesShowsTheFailure() throws Exception {
        RapeFlowersDetailActivity activity = open(77);
        TextView state = activity.findViewById(R.id.rflowersDetailState);
        waitFor(() -> state.getText().length() > 0);
        // Spot 77 is refused by the server: the state view shows the failure string and the name
        // stays empty.
        assertEquals(activity.getString(R.string.rflowers_detail_failed), state.getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.rflowersDetailName)).getText().toString());
    }
}
