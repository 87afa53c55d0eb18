/*
 * Builds a GET that reads an order's state, putting user, skin, order and payment token in the
 * query and appending a signature made from skin, order, a fixed account string and user; the
 * token is not signed, and the answer is raw text.
 */
package com.dradenix.http.skinstore;

import com.dradenix.http.skinstore.data.SkinHttpUtil;
import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * Asks the shop for an order's state after a payment.
 */
public class GetOrderStateRequest extends MJToStringRequest {

    public GetOrderStateRequest(String skinId, String orderNo, String token, String snsId) {
        super("https://skinshop.api.weather-app.example/skinpay/order_state?snsId=" + snsId + "&skinId=" + skinId
                + "&orderNo=" + orderNo + "&token=" + token
                + SkinHttpUtil.getEncodeSignForGetOrderState(skinId, orderNo, "web_skinpay@example.com", snsId));
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
