package com.dradenix.pay;

import java.util.HashMap;

/**
 * Fetching a payment's parameters from the server and handing them to a pay app.
 */
public interface ParamsAndPay {
    void doWXPayFunction(String sign, HashMap<String, String> params);

    void doAliPayFunction(String sign, String orderinfo);

    /** @param type 0 WeChat, 1 Alipay */
    void getParamsAndPayGet(String url, int type);

    /** @param type 0 WeChat, 1 Alipay */
    void getParamsAndPayPost(String url, int type);
}
