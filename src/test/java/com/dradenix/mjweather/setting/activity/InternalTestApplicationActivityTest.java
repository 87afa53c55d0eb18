/*
 * Tests InternalTestApplicationActivity against a StubServer, with user "42" signed in before each
 * test and signed out afterwards. The first test waits for the two-item picture list and reads the
 * participant text from the first row. It then checks that the apply button's container holds a
 * TextView with the apply label, and that a click starts a VIEW intent whose data ends with the
 * group key. The second test restarts the server on a data directory whose record has an empty
 * picture list, and checks that the content state and the apply button still show.
 */
package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** Beta (beta/betaActivity): the beta's pictures and count from the server, and an accepted application leads to the testers' group. */
@RunWith(RobolectricTestRunner.class)
public class InternalTestApplicationActivityTest {

    /**
     * The second test replaces this server, and signOut stops whichever instance is current.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        UserInfo user = new UserInfo();
        user.sns_id = "42";
        AccountProvider.getInstance().login(user);
    }

    @After
    public void signOut() {
        // Logging out after each test keeps the signed-in user from reaching later tests in the
        // same process.
        AccountProvider.getInstance().logout();
        server.stop();
    }

    /**
     * Polls for up to 60 seconds. idle runs the main-looper tasks that are due without moving the
     * clock, and the 20 ms sleep gives worker threads time. On timeout it returns without failing,
     * which is why every caller asserts the condition again.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void anAcceptedApplicationOpensTheTestersGroup() throws Exception {
        InternalTestApplicationActivity activity = Robolectric.buildActivity(InternalTestApplicationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_imageview);
        // Two items is the number of pictures in the server's default beta record.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        // getView(0, null, list) inflates a fresh first row, so its participant text is read
        // straight from the adapter's binding.
        TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_participant_num);
        assertEquals("1280人已参与内测", count.getText().toString());

        // the apply bar says what it does
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.btn_internal_apply).getParent();
        boolean labelled = false;
        // The |= keeps the flag true once any child matches. contentEquals compares the label
        // against the view's CharSequence text without converting it to a String first.
        for (int i = 0; i < bar.getChildCount(); i++) {
            labelled |= bar.getChildAt(i) instanceof TextView && activity.getString(R.string.internal_test_apply)
                    .contentEquals(((TextView) bar.getChildAt(i)).getText());
        }
        assertTrue(labelled);

        activity.findViewById(R.id.btn_internal_apply).performClick();
        // peek leaves the intent queued, and the get on the next line then removes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        // The data is expected to end with the "key" field of the beta record, "beta-group-1",
        // which is also the key written in the second test's record.
        assertTrue(group.getData().toString().endsWith("beta-group-1"));
    }

    @Test
    public void aBetaWithoutPicturesStillOffersTheApplication() throws Exception {
        // The record is written under a host-then-path layout inside a fresh temp directory, which
        // the restarted server is pointed at.
        Path data = Files.createTempDirectory("beta");
        Path record = data.resolve("sns.api.weather-app.example/forum/beta/json/closed_beta_info.json");
        Files.createDirectories(record.getParent());
        // The record has rc.c 0, a participant string and a group key, but an empty picture_list.
        Files.write(record, "{\"rc\": {\"c\": 0, \"p\": \"ok\"}, \"info\": {\"participant_str\": \"1280\", \"key\": \"beta-group-1\", \"picture_list\": []}}"
                .getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The property is cleared straight after start returns, even if start throws, so it only
        // needs to be present while the server starts and does not reach other tests.
        System.setProperty("mj.server.data", data.toString());
        try {
            server = StubServer.start(0);
        } finally {
            System.clearProperty("mj.server.data");
        }
        // The restarted server can listen on a different port, so the address is published again
        // before the activity is built.
        System.setProperty(ServerAddress.PROPERTY, server.url());

        InternalTestApplicationActivity activity = Robolectric.buildActivity(InternalTestApplicationActivity.class).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.view_status_layout);
        // Passes once the status layout has switched to its content view.
        waitFor(status::isShowContent);
        assertTrue(status.isShowContent());
        assertTrue(activity.findViewById(R.id.btn_internal_apply).isShown());
    }
}
