package com.dradenix.http.skinstore;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * Pays an order from the user's balance; payUrl is the shop's pay_order path with its query.
 */
public class ConfirmOrderRequest extends MJToStringRequest {

    public ConfirmOrderRequest(String payUrl) {
        super("https://skinshop.api.weather-app.example/skinpay" + payUrl);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
