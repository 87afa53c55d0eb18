/*
 * Checks the credit home screen's CreditHomeViewModel and task list against a StubServer. setUp
 * and tearDown both sign out, so a test starts signed out unless it logs a user in. Signed out,
 * the status is NEED_LOGIN. Signed in, the test waits for SUCCESS, lays the RecyclerView out by
 * hand to get row views, and taps a task's action to take its reward. The waits poll the main
 * looper for up to 60 seconds without asserting and leave that to the caller.
 */
package com.dradenix.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.credit.data.UiStatus;
import com.dradenix.credit.viewmodel.CreditHomeViewModel;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Credit home (credit/home): the task list from the server, and taking a done task's reward. */
@RunWith(RobolectricTestRunner.class)
public class CreditHomeActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AccountProvider.getInstance().logout();
    }

    @After
    public void stopServer() {
        AccountProvider.getInstance().logout();
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The model comes from the activity's ViewModel store, so it is the same instance the screen
     * observes.
     */
    private static CreditHomeViewModel model(CreditHomeActivity activity) {
        return ViewModelProviders.of(activity).get(CreditHomeViewModel.class);
    }

    @Test
    public void signedOutTheHomeAsksToSignIn() {
        CreditHomeActivity activity = Robolectric.buildActivity(CreditHomeActivity.class).setup().get();
        // With no user, the status is NEED_LOGIN right after setup, without waiting for the
        // server.
        assertEquals(UiStatus.NEED_LOGIN, model(activity).getMUiStatus().getValue());
    }

    @Test
    public void theDailyTasksShowAndADoneTaskGivesItsReward() throws Exception {
        UserInfo user = new UserInfo();
        user.sns_id = "42";
        AccountProvider.getInstance().login(user);
        CreditHomeActivity activity = Robolectric.buildActivity(CreditHomeActivity.class).setup().get();
        CreditHomeViewModel model = model(activity);
        waitFor(() -> model.getMUiStatus().getValue() == UiStatus.SUCCESS);
        assertEquals(UiStatus.SUCCESS, model.getMUiStatus().getValue());
        // The content shows half a second after the data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        RecyclerView tasks = activity.findViewById(R.id.mTasksView);
        // The RecyclerView has no size in the test, so it is measured and laid out by hand. Only
        // then do getChildAt calls find row views.
        tasks.measure(0, 0);
        tasks.layout(0, 0, 480, 2000);
        // The banner, then the three daily tasks.
        assertEquals(4, tasks.getAdapter().getItemCount());
        // Row 3 is the third daily task, which offers its reward, while row 1, the first task,
        // already reads done.
        TextView take = tasks.getChildAt(3).findViewById(R.id.mActionView);
        assertEquals(activity.getString(R.string.credit_task_receive), take.getText().toString());
        assertEquals(activity.getString(R.string.credit_task_done),
                ((TextView) tasks.getChildAt(1).findViewById(R.id.mActionView)).getText().toString());

        take.performClick();
        // The tap's request has ended once the loading dialog status turns SUCCESS, and the
        // received tip is then checked as the latest toast.
        waitFor(() -> model.getMLoadingDialogStatus().getValue() == UiStatus.SUCCESS);
        assertEquals(activity.getString(R.string.credit_task_tip_received), ShadowToast.getTextOfLatestToast());
        // A second layout rebinds the changed row, so its action now reads done.
        tasks.layout(0, 0, 480, 2000);
        assertEquals(activity.getString(R.string.credit_task_done),
                ((TextView) tasks.getChildAt(3).findViewById(R.id.mActionView)).getText().toString());
        // After the reward, the signed-in user's inkrity held by AccountProvider has to read 125.
        assertEquals(125, AccountProvider.getInstance().getCurrentUserInfo().inkrity);
    }
}
