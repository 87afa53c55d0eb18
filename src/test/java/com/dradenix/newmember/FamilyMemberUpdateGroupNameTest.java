/*
 * Drives the group-rename screen under Robolectric against a StubServer. Before each test the
 * server's URL is published under ServerAddress.PROPERTY, and after each test the server is
 * stopped. The single test opens the screen for group 7 and taps the title bar's first action with
 * the name field empty. It then pumps the main looper and checks that the screen is still open.
 * After that it types a name, taps again, and waits for the screen to finish with RESULT_OK and
 * the name under KEY_NAME.
 */
package com.dradenix.newmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dradenix.member.R;
import com.dradenix.newmember.familymember.ui.FamilyMemberUpdateGroupNameActivity;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Renaming a family group refuses an empty name and hands the new one back. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberUpdateGroupNameTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Runs at the start of every test, before the server starts and its URL is set.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed, so no server outlives its test.
        server.stop();
    }

    @Test
    public void emptyNameIsRefusedAndANewNameComesBack() throws Exception {
        // 7L makes this a long extra; an int put here would not be returned by a getLongExtra
        // read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberUpdateGroupNameActivity.class)
                .putExtra("key_group_id", 7L);
        Activity activity = Robolectric.buildActivity(FamilyMemberUpdateGroupNameActivity.class, intent).setup().get();
        MJTitleBar titleBar = activity.findViewById(R.id.mjTitleBar);

        titleBar.getAction(0).performClick();
        // A refusal has no event to wait for, so the loop runs a fixed 25 rounds of idling with 20
        // ms sleeps. That gives work posted by the refused tap about half a second to run before
        // the check.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.etGroupName)).setText("Home");
        titleBar.getAction(0).performClick();
        // Polls until the screen finishes or 60 000 ms pass. The loop never fails by itself, so a
        // timeout shows up as the assertTrue below failing.
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        // The result code and the result intent are read from the shadow after finishing; the name
        // must come back exactly as typed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Home", shadowOf(activity).getResultIntent()
                .getStringExtra(FamilyMemberUpdateGroupNameActivity.KEY_NAME));
    }
}
