/*
 * Drives the sign-in screen against a StubServer started for each test, whose URL reaches the
 * account code through the mj.server system property, then checks what the AccountProvider
 * singleton reports. Each test goes through signIn, which starts LoginActivity from the Intent the
 * provider builds, types the credentials, clicks submit and pumps the main looper until the screen
 * finishes or its button comes back on. Because the provider lives for the whole process, setup
 * signs out before every test so that one test's sign-in does not carry into the next.
 */
package com.dradenix.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.account.SetUserInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.setting.fragment.AccountInfoFragment;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithClearIcon;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import moji.com.mjweather.R;

/** Sign in through the account server, see and change the user's profile, sign out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // the server stand-in answers from its user records (stubs/server/data/uc.api...)
        server = StubServer.start(0);
        // Set before any request is made, so the account requests go to this run's server.
        System.setProperty("mj.server", server.url());
        AccountProvider.getInstance().logout();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared together with the stop, so the address does not outlive the server it names.
        System.clearProperty("mj.server");
    }

    private ActivityController<LoginActivity> signIn(String name, String password) throws Exception {
        // A plain host activity is needed because the login screen is started for a result, and
        // the Intent it starts is read back from this caller's shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountProvider.getInstance().openLoginActivityForResult(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // setup() runs create, start and resume, so the views looked up below already exist.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_name)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_submit).performClick();
        // the answer arrives on the main thread; the button is off until then
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !activity.isFinishing() && !activity.findViewById(R.id.login_submit).isEnabled(); ) {
            Thread.sleep(25);
            // Tasks queued on the main looper only run when it is idled, so the posted answer is
            // delivered here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Test
    public void signInShowsUserThenSignOut() throws Exception {
        ActivityController<LoginActivity> controller = signIn("alice", "secret");
        assertTrue(controller.get().isFinishing());
        // RESULT_OK is what the caller, which started the screen with request code 7, gets back.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(AccountProvider.getInstance().isLogin());
        // The expected id 1001 and nick Alice are what the server's record for alice holds.
        assertEquals("1001", AccountProvider.getInstance().getSnsId());
        assertEquals("Alice", AccountProvider.getInstance().getCurrentUserInfo().nick);
        AccountProvider.getInstance().logout();
        assertFalse(AccountProvider.getInstance().isLogin());
    }

    @Test
    public void theProfileShowsTheSignedInUsersBirthdayAndConstellation() throws Exception {
        signIn("alice", "secret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountInfoFragment fragment = new AccountInfoFragment();
        // commitNow attaches the fragment synchronously, and the idle after it runs any work
        // posted while the fragment attached.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-01", String.valueOf(((MJPreferenceWithValue) fragment.findPreference("pref_key_setting_account_birthday")).getValue()));
        assertEquals("Taurus", String.valueOf(((MJPreferenceWithClearIcon) fragment.findPreference("pref_key_setting_account_constellation")).getValue()));
    }

    @Test
    public void profileIsFetchedKeptAndChanged() throws Exception {
        signIn("alice", "secret");
        // The request uses the access token that the sign-in stored. Its result is then saved into
        // the SQLite store, and the assertions that follow expect getCurrentUserInfo to reflect
        // what was saved.
        UserInfoEntity profile = new GetInfoRequest(1, "", AccountProvider.getInstance().getAccessToken()).executeSync();
        UserInfoSQLiteManager store = UserInfoSQLiteManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(store.saveUserInfo(AccountUtils.warpUserInfoForDB(profile)));
        UserInfo user = AccountProvider.getInstance().getCurrentUserInfo();
        assertEquals("Taurus", user.constel.name);
        assertEquals("stand-in-token-1001", user.access_token);
        // The server update and the local store update are separate steps. Both must succeed
        // before the nick reads back changed from the provider and from the store.
        assertTrue(new SetUserInfoRequest("nick", "Alice B").executeSync().OK());
        assertTrue(store.updateNickBySnsId("1001", "Alice B"));
        assertEquals("Alice B", AccountProvider.getInstance().getCurrentUserInfo().nick);
        assertEquals("Alice B", store.getUserInfoBySnsId("1001").nick);
    }

    @Test
    public void wrongPasswordKeepsSignedOut() throws Exception {
        ActivityController<LoginActivity> controller = signIn("alice", "nope");
        // A rejected password leaves the screen open; this is also why signIn's loop ended early,
        // since the button was enabled again.
        assertFalse(controller.get().isFinishing());
        assertFalse(AccountProvider.getInstance().isLogin());
    }
}
