/*
 * Checks the credit API, reached through APIManager.getLocal, against a StubServer with a user
 * signed in for each test. requestTask has to load the task list before opCredit reports tasks,
 * and the test counts toasts through ShadowToast. setUp also clears CreditManager's loaded flag,
 * which lives for the whole process. tearDown signs out and stops the server.
 */
package com.dradenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.api.APIManager;
import com.dradenix.credit.data.CreditManager;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import kotlin.Lazy;

import server.StubServer;

/** Credit: a client task the app reports earns its toast once, and a task already done earns none. */
@RunWith(RobolectricTestRunner.class)
public class CreditApiTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        UserInfo user = new UserInfo();
        user.sns_id = "42";
        user.nick = "Li Lei";
        AccountProvider.getInstance().login(user);
        // CreditManager keeps the task list for the process: a main screen of an earlier test asks
        // for it, so this test waits for its own list.
        Field loaded = CreditManager.class.getDeclaredField("mHasTaskSuccess$delegate");
        // The field holds a Lazy whose value is the AtomicBoolean flag. Setting it to false makes
        // requestTaskSuccess report false until this test's own request completes.
        loaded.setAccessible(true);
        ((AtomicBoolean) ((Lazy<?>) loaded.get(null)).getValue()).set(false);
    }

    @After
    public void stopServer() {
        AccountProvider.getInstance().logout();
        server.stop();
    }

    /**
     * Runs the main looper until done holds or 60 seconds pass. It doesn't assert, so each caller
     * checks the condition itself afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void sharingEarnsItsToastOnce() throws Exception {
        ICreditApi api = APIManager.getLocal(ICreditApi.class);
        api.requestTask(true);
        waitFor(api::requestTaskSuccess);
        assertTrue(api.requestTaskSuccess());

        // Reporting 14 and then 11 gives exactly one toast, and its text starts with "Share the
        // weather done".
        api.opCredit(14);
        api.opCredit(11);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Share the weather done"));

        // Reporting 11 a second time adds no toast, so the count stays at one.
        api.opCredit(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
