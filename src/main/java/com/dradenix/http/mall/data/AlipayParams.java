package com.dradenix.http.mall.data;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * An order made for Alipay, with the order string and its signature.
 */
public class AlipayParams extends MJBaseRespRc {
    public String order_id;
    public String good_id;
    public Result zfb_sign;

    public static class Result {
        public String orderinfo;
        public String sign;
    }
}
