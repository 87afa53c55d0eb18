package com.dradenix.http.mall.data;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * An order made for WeChat Pay, with the prepay parameters to hand to WeChat.
 */
public class WxParams extends MJBaseRespRc {
    public String order_id;
    public String goods_id;
    public WxResult weixin_sign;

    public static class WxResult {
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
