package com.dradenix.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A pay attempt ends unpaid: the Alipay stand-in answers failed, and the listener hears it. */
@RunWith(RobolectricTestRunner.class)
public class MJPayManageTest {

    @Test
    public void aliPayAttemptEndsUnpaid() throws Exception {
        List<String> results = new ArrayList<>();
        MJPayListener listener = new MJPayListener() {
            @Override
            public void onSuccess(int type, String status, String goodId, String orderId) {
                results.add("success");
            }

            @Override
            public void onFailed(int type, String status, String goodId, String orderId) {
                results.add("failed " + type + " " + status + " " + goodId + " " + orderId);
            }

            @Override
            public void onCancel(int type, String status, String goodId, String orderId) {
                results.add("cancel");
            }

            @Override
            public void onJsPayCallback(int type, String status, String memo, String result, int code) {
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MJPayManage manage = new MJPayManage(activity, listener);
        manage.mGoodId = "g1";
        manage.mOrderId = "o1";
        manage.doAliPayFunction("sign", "out_trade_no=\"o1\"");
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("failed 1 4000 g1 o1"), results);
    }
}
