/*
 * Runs member pages against a local StubServer with user 42 logged in before each test and logged
 * out after. One test lists the user's cards, clicks the second card's use button, opens the
 * details page it starts and decodes the shown QR bitmap with ZXing to check the ticket code. The
 * other test starts a coupon check while logged out, accepts the login prompt, logs in, and then
 * checks that logging out again opens no new dialog.
 */
package com.dradenix.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.member.helper.CouponHelper;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.ServerAddress;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** My cards (member/mycode): the user's cards, and a ticket card shown as a QR code of its code. */
@RunWith(RobolectricTestRunner.class)
public class MemberMyCodeActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        UserInfo user = new UserInfo();
        user.sns_id = "42";
        // Only sns_id is set; a test that needs a logged-out start logs out itself.
        AccountProvider.getInstance().login(user);
    }

    @After
    public void stopServer() {
        AccountProvider.getInstance().logout();
        server.stop();
    }

    /**
     * Unlike the other files' helpers it asserts nothing, so each caller checks the outcome.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aTicketCardOpensAsTheQrCodeOfItsCode() throws Exception {
        MemberMyCodeActivity activity = Robolectric.buildActivity(MemberMyCodeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_code_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until measured and laid out; 2000 pixels of height
        // fits all three cards, so getChildAt(1) is the second card.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        list.getChildAt(1).findViewById(R.id.tv_code_use).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberMyCodeDetailsActivity.class.getName(), next.getComponent().getClassName());

        MemberMyCodeDetailsActivity details = Robolectric.buildActivity(MemberMyCodeDetailsActivity.class, next).setup().get();
        ImageView qr = details.findViewById(R.id.iv_code_details_qr);
        waitFor(() -> qr.getDrawable() != null);
        assertNotNull(qr.getDrawable());
        // The pixels go into a ZXing luminance source; decode throws if no QR code is found, which
        // fails the test.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("TICKET-88QX", text);
    }

    /** A coupon check that asked for a login answers that login alone, not a later logout. */
    @Test
    public void aCouponLoginIsAnsweredOnceAndALaterLogoutShowsNothing() throws Exception {
        // Logged out, checkCoupon must ask for a login before going on; the callback is left
        // empty.
        AccountProvider.getInstance().logout();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CouponHelper().checkCoupon(activity, "X12", () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the helper time to show its dialog, which the next line takes as the latest
        // dialog.
        Thread.sleep(600);
        // Clicks the view tagged POSITIVE in that dialog's window, accepting the prompt.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(ETypeAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo user = new UserInfo();
        user.sns_id = "42";
        AccountProvider.getInstance().login(user);
        // Logging in answers the pending check; the wait lasts until the OkHttp dispatcher has no
        // running calls, so the coupon request has completed.
        waitFor(() -> RequestManagerCenter.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever dialog the answered check showed is kept, so a second dialog after logout can
        // be told apart.
        Dialog shown = ShadowDialog.getLatestDialog();
        AccountProvider.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        // If the earlier check still reacted to the logout, a new dialog would replace this one as
        // the latest.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
