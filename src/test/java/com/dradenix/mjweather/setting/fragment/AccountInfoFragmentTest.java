/*
 * Tests AccountInfoFragment, hosted in a plain Activity, while user "42" with nick "Li Lei" is
 * signed in against a StubServer. The test reads the nick row, opens its dialog through
 * onPreferenceClick, types a new nick and confirms. It then polls until the row shows the new
 * nick, and reads the stored profile back from UserInfoSQLiteManager by the same sns_id.
 */
package com.dradenix.mjweather.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** Account page: the profile shows the signed-in user, and a nick saved in its dialog is kept for the user. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoFragmentTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        UserInfo user = new UserInfo();
        user.sns_id = "42";
        user.nick = "Li Lei";
        // The profile store lives as long as the process; an earlier test may have kept a profile for this id.
        UserInfoSQLiteManager.getInstance(RuntimeEnvironment.getApplication()).deleteUserInfoBySnsId(user.sns_id);
        // Login comes after the delete, so the fragment reads the nick from this user rather than
        // from a kept profile.
        AccountProvider.getInstance().login(user);
    }

    @After
    public void signOut() {
        AccountProvider.getInstance().logout();
        server.stop();
    }

    /**
     * Polls for up to 60 seconds, running the main-looper tasks that are due and sleeping 20 ms
     * between rounds. It returns silently on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aNewNickIsSavedAndShown() throws Exception {
        // A bare Activity is enough as host, because the fragment goes through the platform
        // FragmentManager into the content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountInfoFragment fragment = new AccountInfoFragment();
        // commitNow attaches the fragment synchronously, and the idle on the next line runs any
        // work it posts while starting.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        MJPreferenceWithValue nick = (MJPreferenceWithValue) fragment.findPreference("pref_key_setting_account_nick");
        assertEquals("Li Lei", String.valueOf(nick.getValue()));

        // Calling onPreferenceClick directly opens the same dialog a tap would, and
        // getLatestDialog then returns it.
        fragment.onPreferenceClick(nick);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.input)).setText("Han Mei");
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        // The row is updated only after the save finishes, which can involve the server, so the
        // test polls before asserting.
        waitFor(() -> "Han Mei".equals(String.valueOf(nick.getValue())));

        assertEquals("Han Mei", String.valueOf(nick.getValue()));
        // The profile is read back by the signed-in sns_id "42" to check that the nick was
        // persisted, not only displayed.
        UserInfo kept = UserInfoSQLiteManager.getInstance(activity).getUserInfoBySnsId("42");
        assertEquals("Han Mei", kept.nick);
    }
}
