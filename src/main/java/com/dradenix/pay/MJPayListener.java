package com.dradenix.pay;

/**
 * How a payment ended. type is the pay way (0 WeChat, 1 Alipay); resultStatus the channel's code.
 */
public interface MJPayListener {
    void onSuccess(int type, String resultStatus, String goodId, String orderId);

    void onFailed(int type, String resultStatus, String goodId, String orderId);

    void onCancel(int type, String resultStatus, String goodId, String orderId);

    void onJsPayCallback(int type, String resultStatus, String memo, String result, int code);
}
