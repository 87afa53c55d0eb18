/*
 * Tests two member pages against a StubServer, with a signed-in user set up directly through
 * AccountProvider. setUp registers Picasso's content provider, and tearDown logs the user out so
 * no account carries into the next test. waitFor pumps the main looper until a condition holds or
 * a minute passes, then asserts it. The trial test first taps while signed out and expects
 * LoginActivity. It then signs in and taps again, expecting a toast, the page finishing and
 * MemberHomeActivity opening. The union test picks Alipay and pays, then waits for a dialog
 * carrying btn_next.
 */
package com.dradenix.newmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.ui.LoginActivity;
import com.dradenix.member.R;
import com.dradenix.newmember.freeuse.FreeUseMemberActivity;
import com.dradenix.newmember.home.ui.MemberHomeActivity;
import com.dradenix.newmember.order.UnionMemberActivity;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Free use (member/freeuse) and union member (member/union_member), from the stand-in's member records; paying ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class FreeUseAndUnionMemberTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // On a phone Picasso's provider comes merged from its library manifest.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // The account is a singleton, so without this logout a user signed in by one test would
        // still be signed in for the next.
        AccountProvider.getInstance().logout();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 60 000 ms. The assert afterwards turns a timeout into a
        // test failure instead of a silent pass.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void signIn(String mobile) {
        UserInfo user = new UserInfo();
        // Only sns_id and mobile are filled. The trial test passes an empty mobile, the union test
        // a full eleven-digit one.
        user.sns_id = "42";
        user.mobile = mobile;
        AccountProvider.getInstance().login(user);
    }

    @Test
    public void theTrialAsksToSignInThenStartsAndOpensTheMemberHome() throws Exception {
        FreeUseMemberActivity page = Robolectric.buildActivity(FreeUseMemberActivity.class).setup().get();
        TextView apply = page.findViewById(R.id.tv_apply);
        waitFor(() -> "Start the free trial".equals(apply.getText().toString()));
        // Pauses 600 ms before the tap, spacing it from the page's loading and from any earlier
        // tap.
        Thread.sleep(600);
        apply.performClick();
        // getNextStartedActivity consumes the login intent, so the later check sees only what the
        // second tap starts.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        signIn("");
        Thread.sleep(600);
        apply.performClick();
        // The second tap, now signed in, must end with the page finishing; waitFor bounds that at
        // a minute.
        waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.free_use_success), ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MemberHomeActivity.class.getName(), home.getComponent().getClassName());
        // Reading with default 0 means a missing KEY_SOURCE extra fails the check rather than
        // passing it.
        assertEquals(36, home.getIntExtra(MemberUtils.KEY_SOURCE, 0));
    }

    @Test
    public void theUnionOrderPaidByAlipayEndsUnpaid() throws Exception {
        signIn("13800000000");
        // The business code travels as the string "video" under EXTRA_DATA_BUSCODE.
        Intent intent = new Intent().putExtra(UnionMemberActivity.EXTRA_DATA_BUSCODE, "video");
        UnionMemberActivity page = Robolectric.buildActivity(UnionMemberActivity.class, intent).setup().get();
        TextView total = page.findViewById(R.id.tv_total_price);
        // Payment is chosen only once the total's text ends in "25", so the taps below act on a
        // loaded page.
        waitFor(() -> total.getText().toString().endsWith("25"));
        Thread.sleep(600);
        // The Alipay row is selected first, then the pay button is tapped, each after a 600 ms
        // pause.
        page.findViewById(R.id.pay_ali_layout).performClick();
        Thread.sleep(600);
        page.findViewById(R.id.pay_btn).performClick();
        // The test ends once a showing dialog contains btn_next; waitFor's own assert is the only
        // check here.
        waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.btn_next) != null;
        });
    }
}
