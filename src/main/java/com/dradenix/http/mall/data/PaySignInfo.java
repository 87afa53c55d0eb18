package com.dradenix.http.mall.data;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * An order's signed payment parameters, encrypted, for the channel asked.
 */
public class PaySignInfo extends MJBaseRespRc {
    public PaySignDetail result;

    public static class PaySignDetail {
        public String weixin_sign;
        public String zfb_sign;
    }
}
