/*
 * Posts an order's payment details as JSON, with parameters passed through
 * DefaultEncryptParamImpl, to the mall's sign endpoint, and parses the answer into PaySignInfo,
 * whose weixin_sign or zfb_sign holds the signed parameters for the chosen channel.
 */
package com.dradenix.http.mall;

import com.dradenix.http.mall.data.PaySignInfo;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Asks the mall for an order's signed payment parameters (pay_way 0 WeChat, 1 Alipay).
 */
public class MJPaySignRequest extends MJToEntityRequest<PaySignInfo> {

    public MJPaySignRequest(String openParam, double amount, String orderId, int payWay, String extraOne, String extraTwo) {
        super("https://mall.api.weather.example/json/pay/sign");
        addKeyValue("open_param", openParam);
        addKeyValue("amount", amount);
        addKeyValue("order_id", orderId);
        // Only 0 and 1 name a channel; the value is passed on unchecked.
        addKeyValue("pay_way", payWay);
        addKeyValue("extra_one", extraOne);
        addKeyValue("extra_two", extraTwo);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
