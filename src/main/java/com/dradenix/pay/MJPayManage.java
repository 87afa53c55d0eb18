/*
 * Turns server-signed payment data into WeChat or Alipay launches and routes their outcome back to
 * an MJPayListener. Data arrives either encrypted, through doMJPaySign, callPayApp and
 * handleWxSign or handleZfbSign, or from GET/POST requests whose responses are parsed directly.
 * Every path ends in doWXPayFunction or doAliPayFunction, which register an IAPIPayImpl holding
 * the listener weakly with the current mGoodId and mOrderId. These fields must therefore be set
 * before that call. Setup failures go to listener.onCancel with "-2" or to a toast.
 */
package com.dradenix.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dradenix.api.APIManager;
import com.dradenix.encode.DESUtil;
import com.dradenix.http.mall.MJPaySignRequest;
import com.dradenix.http.mall.data.AlipayParams;
import com.dradenix.http.mall.data.PaySignInfo;
import com.dradenix.http.mall.data.WxParams;
import com.dradenix.http.single.AliPayRequest;
import com.dradenix.http.single.WxPayRequest;
import com.dradenix.http.skinstore.SkinPayAliRequest;
import com.dradenix.http.skinstore.SkinPayWxRequest;
import com.dradenix.pay.iapi.IAPIPay;
import com.dradenix.pay.iapi.IAPIPayImpl;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付统一处理
 */
public class MJPayManage implements ParamsAndPay {
  private MJPayListener listener;
  private Activity activity;
  /**
   * Order and goods IDs for the next payment. They are set by doMJPaySign and the POST paths and
   * left unchanged by the GET paths.
   */
  public String mOrderId;
  public String mGoodId;

  public MJPayManage(Activity activity, MJPayListener MJPayListener) {
    this.activity = activity;
    this.listener = MJPayListener;
  }

    /* 处理拉起第三方的信息 */

  /**
   * 处理各种支付渠道
   *
   * @param encryData 第三方支付的信息
   */
  public void callPayApp(String encryData, int payWay, boolean isEncoded) {
    // Any exception here, including DES or Base64 decoding failures and errors thrown out of the
    // handlers, becomes onCancel with "-2" for this payWay.
    try {
      String payData = encryData;
      if (isEncoded) {
        // Encoded data is unwrapped in two steps: the DES-decoded bytes are Base64 text, which
        // decodes to the UTF-8 JSON the handlers parse.
        byte[] decode = DESUtil.decode(encryData);
        byte[] base64Data = Base64.decode(decode, Base64.DEFAULT);
        payData = new String(base64Data, "UTF-8");
      }
      switch (payWay) {
        case 0:
          // wx
          handleWxSign(payData);
          break;
        case 1:
          // zfb
          handleZfbSign(payData);
          break;
        // Any other payWay is ignored without calling the listener.
        default:
          break;
      }
    } catch (Exception e) {
      MJLogger.e("MjPayManage", e);
      if (listener != null) {
        listener.onCancel(payWay, "-2", mGoodId, mOrderId);
      }
    }
  }

  /**
   * 处理微信
   */
  private void handleWxSign(String signData) {
    // 判断安装微信
    StatusManager statusManager = new StatusManager();
    // Checked before parsing, so a missing WeChat app cancels with "-2" instead of launching.
    if (!statusManager.loginInstalledCheck(LoginChannelType.WX, activity)) {
      // 未安装微信
      ToastTool.showToast(R.string.has_not_install_wx);
      listener.onCancel(0, "-2", mGoodId, mOrderId);
      return;
    }

    try {
      MJLogger.d("pay_data", signData);
      JSONObject data = new JSONObject(signData);
      JSONObject resultJson = data.optJSONObject("weixin_sign");
      HashMap<String, String> param = new HashMap<String, String>();
      // 获得prepayid
      param.put("prepayid", resultJson.optString("prepayid"));
      // 随机字符串
      param.put("noncestr", resultJson.optString("noncestr"));
      param.put("timestamp", resultJson.optString("timestamp"));
      // The JSON key package is stored as packagestr, the key WXPay.payWx reads.
      param.put("packagestr", resultJson.optString("package"));
      // 签名
      String sign = resultJson.optString("sign");
      doWXPayFunction(sign, param);
    } catch (JSONException e) {
      MJLogger.e("MjPayManage", e);
      listener.onCancel(0, "-2", mGoodId, mOrderId);
    }
  }

  /**
   * 处理支付宝
   */
  private void handleZfbSign(String signData) {
    try {
      JSONObject data = new JSONObject(signData);
      JSONObject resultJson = data.optJSONObject("zfb_sign");
      // 获取orderinfo
      String orderinfo = resultJson.optString("orderinfo");
      // 获取签名
      String sign = resultJson.optString("sign");
      // If either value is empty, nothing is launched and the listener is not told.
      if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(orderinfo)) {
        doAliPayFunction(sign, orderinfo);
      }
    } catch (Exception e) {
      MJLogger.e("MjPayManage", e);
      if (listener != null) {
        listener.onCancel(1, "-2", mGoodId, mOrderId);
      }
    }
  }

  /**
   * 微信支付
   */
  @Override
  public void doWXPayFunction(String sign, HashMap<String, String> params) {
    // Without a listener there is nobody to report to, so the payment is not started.
    if (listener == null) {
      MJLogger.e("MjPayManage", new MJException("Pay Listener Is Null"));
      return;
    }
    // Captures mGoodId and mOrderId now, so later changes to the fields do not reach this
    // payment's result.
    IAPIPay impl = new IAPIPayImpl(new WeakReference<>(listener), mGoodId, mOrderId);
    APIManager.register(IAPIPay.class, impl);
    WXPay wxPay = new WXPay();
    wxPay.payWx(sign, params);
  }

  /**
   * 阿里支付
   */
  @Override
  public void doAliPayFunction(String sign, String orderinfo) {
    if (listener == null) {
      MJLogger.e("MjPayManage", new MJException("Pay Listener Is Null"));
      return;
    }
    IAPIPay impl = new IAPIPayImpl(new WeakReference<>(listener), mGoodId, mOrderId);
    // Registration comes before the launch because AliPayHandler looks up IAPIPay through
    // APIManager when the result arrives.
    APIManager.register(IAPIPay.class, impl);
    AliPay aliPay = new AliPay(activity);
    aliPay.payAli(sign, orderinfo);
  }

  /**
   * @param orderId
   * @param goodId
   * @param sign
   * @param payWay
   */
  public void doMJPaySign(String orderId, String goodId, String sign, int payWay) {
    // IDs are set before callPayApp so the registered IAPIPayImpl carries them.
    mOrderId = orderId;
    mGoodId = goodId;
    callPayApp(sign, payWay, true);
  }

  /**
   * @param openparam
   * @param amount
   * @param orderId
   * @param goodId
   * @param payWay
   * @param extraone
   * @param extratwo
   */
  public void doMJPaySign(String openparam, double amount, String orderId, String goodId, int payWay, String extraone,
      String extratwo) {
    mOrderId = orderId;
    mGoodId = goodId;
    // The server signs the order. onSuccess sends each non-empty signature to callPayApp with the
    // same payWay; a null body or result only returns, and a failure is only logged.
    new MJPaySignRequest(openparam, amount, orderId, payWay, extraone, extratwo).execute(new MJBaseHttpCallback<PaySignInfo>() {

      @Override
      protected void onSuccess(PaySignInfo pSignInfo) {
        if (pSignInfo == null || pSignInfo.result == null) {
          return;
        }
        PaySignInfo.PaySignDetail result = pSignInfo.result;
        if (!TextUtils.isEmpty(result.weixin_sign)) {
          MJLogger.i("MemberOrderPresenter", pSignInfo.result.weixin_sign);
          callPayApp(result.weixin_sign, payWay, true);
        }
        if (!TextUtils.isEmpty(result.zfb_sign)) {
          callPayApp(result.zfb_sign, payWay, true);
          MJLogger.i("MemberOrderPresenter", pSignInfo.result.zfb_sign);
        }
      }

      @Override
      protected void onFailed(MJException e) {
        MJLogger.i("MemberOrderPresenter", Log.getStackTraceString(e));
      }
    });
  }

  /**
   * @param url
   * @param type type 0=weixin ,1=alipay
   */
  @Override
  public void getParamsAndPayGet(String url, int type) {
    // These GET paths do not update mOrderId or mGoodId, so the result carries whatever IDs were
    // set last.
    switch (type) {
      case 0:
        // wx
        requestSkinPayWx(url);
        break;
      case 1:
        // zfb
        requestSkinPayAli(url);
        break;
      default:
        break;
    }
  }

  /**
   * 去服务器请求
   *
   * @param url
   */
  private void requestSkinPayWx(String url) {
    SkinPayWxRequest request = new SkinPayWxRequest(url);
    request.execute(new MJBaseHttpCallback<String>() {
      @Override
      protected void onFailed(MJException e) {
        ToastTool.showToast(R.string.pay_fail_tryagain);
      }

      @Override
      protected void onSuccess(String t) {
        try {
          JSONObject data = new JSONObject(t);
          // 返回异常码
          JSONObject resultJson = data.optJSONObject("rc");
          // 交易成功
          int c = resultJson.optInt("c");
          // An rc.c of 0 marks success; any other value shows rc.p as a toast and starts nothing.
          if (c == 0) {
            // 加载微信支付信息
            // 获得wechat_param
            JSONObject paySuc = data.optJSONObject("wechat_param");
            HashMap<String, String> params = new HashMap<String, String>();
            // 随机字符串
            params.put("noncestr", paySuc.optString("noncestr"));
            params.put("packagestr", paySuc.optString("package"));
            // 获得prepayid
            params.put("prepayid", paySuc.optString("prepayid"));
            params.put("timestamp", paySuc.optString("timestamp"));
            String sign = paySuc.optString("sign");
            doWXPayFunction(sign, params);
          } else {
            // 支付失败,p字段为提示信息
            if (resultJson.optString("p") != null) {
              ToastTool.showToast(resultJson.optString("p"));
              return;
            }
          }
        } catch (JSONException e) {
          // Unparsable JSON shows the retry toast without calling the listener.
          ToastTool.showToast(R.string.pay_fail_tryagain);
        }
      }
    });
  }

  /**
   * 去服务器请求
   *
   * @param url
   */
  private void requestSkinPayAli(String url) {
    SkinPayAliRequest serverPayRequest = new SkinPayAliRequest(url);
    serverPayRequest.execute(new MJBaseHttpCallback<String>() {
      @Override
      protected void onFailed(MJException e) {
        ToastTool.showToast(R.string.pay_fail_tryagain);
      }

      @Override
      protected void onSuccess(String t) {
        try {
          JSONObject data = new JSONObject(t);
          JSONObject resultJson = data.optJSONObject("alipay_param");
          // A missing alipay_param shows the retry toast. The key here is order_info, unlike
          // orderinfo in handleZfbSign.
          if (resultJson != null) {
            String sign = resultJson.optString("sign");
            String orderinfo = resultJson.optString("order_info");
            doAliPayFunction(sign, orderinfo);
          } else {
            ToastTool.showToast(R.string.pay_fail_tryagain);
          }

        } catch (JSONException e) {
          // A parse error is only logged; no toast or listener call follows.
          MJLogger.e("MjPayManage", e);
        }
      }
    });
  }

  /**
   * @param url
   * @param type type 0=weixin ,1=alipay
   */
  @Override
  public void getParamsAndPayPost(String url, int type) {
    switch (type) {
      case 0:
        // wx
        requestWxPay(url);
        break;
      case 1:
        // zfb
        requestAliPay(url);
        break;
      default:
        break;
    }
  }

  /**
   * 去服务器请求 微信需要手动加载包名和时间戳
   *
   * @param url
   */
  private void requestWxPay(String url) {
    WxPayRequest payRequest = new WxPayRequest(url);
    payRequest.execute(new MJHttpCallback<WxParams>() {
      @Override
      public void onSuccess(WxParams t) {
        // A response that is not OK shows its description and stops before any IDs are taken.
        if (!t.OK()) {
          ToastTool.showToast(t.getDesc());
          return;
        }
        // IDs come from the response and must be set before doWXPayFunction captures them.
        mOrderId = t.order_id;
        mGoodId = t.goods_id;
        WxParams.WxResult sign = t.weixin_sign;
        // The package value is fixed to Sign=WXPay here instead of being read from the response,
        // as the other WeChat paths do.
        HashMap<String, String> param = new HashMap<String, String>();
        // 随机字符串
        param.put("noncestr", sign.noncestr);
        // 预付信息
        param.put("packagestr", "Sign=WXPay");
        // 获得prepayid
        param.put("prepayid", sign.prepayid);
        param.put("timestamp", sign.timestamp);
        String signStr = sign.sign;
        doWXPayFunction(signStr, param);
      }

      @Override
      protected void onFailed(MJException e) {
        ToastTool.showToast(R.string.pay_fail_tryagain);
      }
    });
  }

  /**
   * 去服务器请求
   *
   * @param url
   */
  private void requestAliPay(String url) {
    AliPayRequest zfbPayFreeRequest = new AliPayRequest(url);
    zfbPayFreeRequest.execute(new MJHttpCallback<AlipayParams>() {
      @Override
      public void onSuccess(AlipayParams t) {
        if (!t.OK()) {
          ToastTool.showToast(t.getDesc());
          return;
        }
        // The goods ID is read from good_id on this response, versus goods_id on the WeChat one.
        mOrderId = t.order_id;
        mGoodId = t.good_id;
        AlipayParams.Result resultJson = t.zfb_sign;
        // 获取签名
        String sign = resultJson.sign;
        // 获取orderinfo
        String orderinfo = resultJson.orderinfo;
        doAliPayFunction(sign, orderinfo);
      }

      @Override
      protected void onFailed(MJException e) {
        ToastTool.showToast(R.string.pay_fail_tryagain);
      }

    });

  }
}
