/*
 * Checks the close-ad purchase screen against a stub server. The price must come from the goods
 * list. Choosing Alipay and paying must end with the failure toast, and the screen must stay open.
 * Before each test, the area cache is reset and ServerAddress is pointed at a new stub server,
 * which is stopped afterward. Both waits run the main looper every 20 ms for up to 60 s.
 */
package com.dradenix.newmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.member.R;
import com.dradenix.newmember.closeadvert.CloseAdPayActivity;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Close ads: the price comes from the goods list, and paying through Alipay ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CloseAdPayActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void payingToCloseAdsEndsUnpaid() throws Exception {
        CloseAdPayActivity activity = Robolectric.buildActivity(CloseAdPayActivity.class).setup().get();
        TextView price = activity.findViewById(R.id.tvPrice);
        // Polls until the goods response has filled in the price text.
        for (long end = System.currentTimeMillis() + 60_000; price.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("¥6", price.getText().toString());

        // Alipay is selected before the pay button is pressed.
        activity.findViewById(R.id.viewPayAli).performClick();
        activity.findViewById(R.id.btnPay).performClick();
        // The expected failure text comes from the string resource; ShadowToast is polled until a
        // toast with that text has been shown.
        String failed = activity.getString(R.string.newmember_no_ad_pay_fail);
        for (long end = System.currentTimeMillis() + 60_000; !ShadowToast.showedToast(failed) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowToast.showedToast(failed));
        // The activity must not finish after the failed payment.
        assertFalse(activity.isFinishing());
    }
}
