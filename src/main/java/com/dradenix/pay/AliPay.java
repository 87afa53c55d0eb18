/*
 * Launches the Alipay SDK payment on a pool thread and hands its result map back through a
 * Handler. The handler reports the status to statistics and passes the mapped result to the
 * IAPIPay instance registered with APIManager. It then shows a toast chosen by the status code.
 */
package com.dradenix.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dradenix.api.APIManager;
import com.dradenix.api.IResultCallback;
import com.dradenix.pay.iapi.IAPIPay;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Map;

public class AliPay extends PayBase {
  /**
   * The no-argument Handler constructor binds to the looper of the thread that creates AliPay, so
   * handleMessage runs there; the pay thread only posts to it.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new AliPayHandler(this);

  private Activity activity;

  public AliPay(Activity activity) {
    this.activity = activity;
  }

  public void payAli(final String sign, final String orderInfo) {
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        String signs = null;
        try {
          signs = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          MJLogger.e("AliPay", e);
        }
        // Builds the signed string. For example, orderInfo a=1 with sign x+y gives
        // a=1&sign="x%2By"&sign_type="RSA".
        String payInfo = orderInfo + "&sign=\"" + signs + "\"&" + getSignType();
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        MJLogger.d("kai", payInfo);
        // payV2 returns the payment outcome as a map, which is posted as message 1.
        Map<String, String> result = alipay.payV2(payInfo, true);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler.sendMessage(msg);
      }
    };
    // 必须异步调用
    MJPools.executeWithMJThreadPool(payRunnable);
  }

  static class AliPayHandler extends Handler {

    /**
     * The soft reference lets the AliPay instance be collected; a cleared reference drops the
     * result silently.
     */
    private SoftReference<AliPay> activityRef;

    public AliPayHandler(AliPay paymentActivity) {
      activityRef = new SoftReference<>(paymentActivity);
    }

    @Override
    public void handleMessage(final Message msg) {
      super.handleMessage(msg);
      final AliPay paymentActivity = activityRef.get();
      if (null == paymentActivity) {
        return;
      }
      if (msg.what == 1) {

        @SuppressWarnings("unchecked") PayResult payResult = new PayResult((Map<String, String>) msg.obj);
        final String resultStatus = payResult.getResultStatus();
        EventManager.getInstance().notifEvent(EVENT_TAG.USER_PAY_BACK, "0", EventParams.getProperty(resultStatus));
        //重新封装一个返回的类来进行同步判断
        APIManager.getAsync(IAPIPay.class, new IResultCallback<IAPIPay>() {
          @Override
          public void onResult(final IAPIPay IAPIPay) {
            IAPIPay.doPayResult(payResult.getAliResult(resultStatus));
          }
        });
        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        if (TextUtils.equals(resultStatus, "9000")) {
          ToastTool.showToast(R.string.pay_success);
        } else {
          // 判断resultStatus 为非“9000”则代表可能支付失败
          // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
          // 最终交易是否成功以服务端异步通知为准（小概率状态）
          if (TextUtils.equals(resultStatus, "8000")) {
            ToastTool.showToast(R.string.pay_result_wait);
          } else if (TextUtils.equals(resultStatus, "6001")) {
            ToastTool.showToast(R.string.pay_fail_cancel);
          } else {// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误

            ToastTool.showToast(R.string.pay_fail_tryagain);
          }
        }
      }
    }
  }

  /**
   * get the sign type we use. 获取签名方式
   */
  private String getSignType() {
    return "sign_type=\"RSA\"";
  }
}
