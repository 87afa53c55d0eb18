package com.dradenix.http.skinstore;

import com.dradenix.http.skinstore.data.SkinHttpUtil;
import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * Places (or finds) the user's order for a sold skin: order number, whether it is paid, the user's balance and the price.
 */
public class GetSKinOrderRequest extends MJToStringRequest {

    public GetSKinOrderRequest(String snsId, String skinId) {
        super("https://skinshop.api.weather-app.example/skinpay/add_order?snsId=" + snsId + "&skinId=" + skinId
                + SkinHttpUtil.getEncodeSignForAddOrder(snsId, skinId, "web_skinpay@example.com"));
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
