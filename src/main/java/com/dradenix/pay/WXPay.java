/*
 * Wraps the WeChat SDK. The constructor registers the app ID and records whether the installed
 * WeChat supports payment, and payWx builds a PayReq from the parameter map and sends it only when
 * supported.
 */
package com.dradenix.pay;

import com.dradenix.tool.ToastTool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPay extends PayBase {
    // 商户id
    private String partnerId = "WX_PARTNER_ID_PLACEHOLDER";

    // appid
    private String appId = "WX_APP_ID_PLACEHOLDER";
    private IWXAPI api;

    private boolean supported;

    public WXPay() {
        initApi();
    }

    private void initApi() {
        api = WXAPIFactory.createWXAPI(mContext, appId);
        // 将应用ID注册到微信
        api.registerApp(appId);

        // 检查微信版本是否支持支付
        supported =  api.getWXAppSupportAPI() >= 570425345;
        if (!supported) {
            ToastTool.showToast(R.string.no_wechat);
        }
    }

    // 开始支付
    public void payWx(String sign, HashMap<String, String> params) {
        PayReq req = new PayReq();
        req.appId = appId;
        // 商户id
        req.partnerId = partnerId;
        // 获得prepayid
        req.prepayId = params.get("prepayid");
        // 随机字符串
        req.nonceStr = params.get("noncestr");
        // 时间戳
        req.timeStamp = params.get("timestamp");
        // 包名
        req.packageValue = params.get("packagestr");
        // 签名
        req.sign = sign;
        if (!supported) {
            return;
        }
        // 调起微信支付
        boolean result = api.sendReq(req);

        // 启动失败则提示
        if (!result) {
            ToastTool.showToast(R.string.pay_fail_tryagain);

        }
    }
}
