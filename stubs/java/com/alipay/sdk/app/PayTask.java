// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry).
// No payment service is reached: every payment answers unpaid (resultStatus 4000, failed).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String STATUS_UNPAID = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_UNPAID);
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
