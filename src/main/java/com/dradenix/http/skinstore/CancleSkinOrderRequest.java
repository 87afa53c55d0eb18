/*
 * Builds a GET that cancels a skin order, with user, skin and order in the query string followed
 * by a signature that SkinHttpUtil derives from those same three values and a fixed account
 * string; the answer comes back as raw text.
 */
package com.dradenix.http.skinstore;

import com.dradenix.http.skinstore.data.SkinHttpUtil;
import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * Cancels the user's open order for a skin.
 */
public class CancleSkinOrderRequest extends MJToStringRequest {

    public CancleSkinOrderRequest(String skinId, String orderNo, String snsId) {
        super("https://skinshop.api.weather-app.example/skinpay/cancel_order?snsId=" + snsId + "&skinId=" + skinId
                + "&orderNo=" + orderNo + SkinHttpUtil.getEncodeSignForCancleOrder(snsId, skinId, orderNo, "web_skinpay@example.com"));
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
