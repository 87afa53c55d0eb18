/*
 * Bottom-sheet activity for buying one skin, passed in as the "skininfo" extra. initData fills the
 * header and requests an order; the response sets payStatus, orderNo, balance and payMoney, and
 * updateButtons then picks which layout shows, based on whether a mobile number is bound. onClick
 * matches the button labels to choose payment type 0 (balance, via confirmOrder), 1 or 2 (via
 * MJPayManage), or to cancel the order. Success from confirmOrder or from the MJPayListener
 * onSuccess callback both go through onPaySuccess, which records the skin as paid and returns its
 * ID with RESULT_OK. initView must run before initData, because both fillSkinInfo and the order
 * callback write to the views.
 */
package com.dradenix.skinshop;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.skinstore.CancleSkinOrderRequest;
import com.dradenix.http.skinstore.ConfirmOrderRequest;
import com.dradenix.http.skinstore.GetOrderStateRequest;
import com.dradenix.http.skinstore.GetSKinOrderRequest;
import com.dradenix.http.skinstore.data.SkinHttpUtil;
import com.dradenix.http.skinstore.data.SkinOrderInfo;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.pay.MJPayListener;
import com.dradenix.pay.MJPayManage;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.MJRouter;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinPayedStateMgr;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinOrderBuyDialog extends SkinBaseFragmentActivity implements View.OnClickListener, MJPayListener {
    private TextView nameView;
    private TextView priceView;
    private TextView balanceView;
    private TextView bindPhoneView;
    private TextView payDesView;
    private Button cancelButton;
    private Button buyButton;
    private Button closeButton;
    private RemoteImageView iconView;

    private SkinSDInfo skinInfo;
    private RelativeLayout progressLayout;
    private RelativeLayout getOrderLayout;
    private RelativeLayout rechargeSuccessLayout;
    /**
     * Set from the order response and sent by startPay, cancelOrder and queryOrderState.
     */
    private String orderNo;
    /**
     * Stored after dividing the server value by 100.
     */
    private int balance;
    /**
     * Taken from "is_pay". updateButtons treats 0 and 1 differently and hides both layouts for any
     * other value.
     */
    private int payStatus;
    private int payMoney;
    /**
     * Recomputed in updateButtons. Every buy and WeChat path in onClick requires it to be true.
     */
    private boolean hasBoundMobile = false;

    private MJPayManage payManage;
    /**
     * Created lazily by showLoading, reused afterwards, and dismissed in onPause.
     */
    private Dialog loadingDialog;

    /**
     * Starts the order request for the skin held in skinInfo.
     */
    private void queryOrder() {
        SkinShopPref.getsInstance().getSnsID();
        requestOrder(skinInfo.getId());
    }

    /**
     * The containsPayedSkin guard makes the purchase counter rise only once per skin id, even if
     * both success paths fire. The result intent carries skinID so the caller knows which skin was
     * bought.
     */
    private void onPaySuccess() {
        try {
            MJLogger.i("SkinOrderBuyDialog", "pay success back");
            if (!SkinPayedStateMgr.getInstance().containsPayedSkin(skinInfo.getId())) {
                MJLogger.i("SkinOrderBuyDialog", "pay success back" + skinInfo.getId());
                SkinPayedStateMgr.getInstance().addPayedSkin(skinInfo.getId());
                SkinShopPref.getsInstance().setHasBuySKinNum(SkinShopPref.getsInstance().getHasBugSkinNUm() + 1);
            }
            PatchedToast.makeText(this, "购买成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("skinID", skinInfo.getId());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            MJLogger.e("SkinOrderBuyDialog", e);
        }
    }

    /**
     * Re-enables both buttons and re-reads the bound mobile from AccountProvider, so the layout
     * reflects the current account each time it runs.
     */
    private void updateButtons() {
        buyButton.setClickable(true);
        cancelButton.setClickable(true);
        hasBoundMobile = !Util.isNull(AccountProvider.getInstance().getBindMobile());
        if (hasBoundMobile) {
            // The labels set here are exactly the strings onClick compares against, so the buy and
            // cancel actions depend on them.
            if (payStatus == 0) {
                rechargeSuccessLayout.setVisibility(View.VISIBLE);
                getOrderLayout.setVisibility(View.GONE);
                payDesView.setVisibility(View.GONE);
                balanceView.setText(this.balance + DeviceTool.getStringById(R.string.pay_mo_bi));
                buyButton.setText(R.string.skin_order_buy);
                cancelButton.setText(R.string.cancel);
            } else if (payStatus == 1 && Integer.valueOf(this.balance) != 0) {
                rechargeSuccessLayout.setVisibility(View.VISIBLE);
                getOrderLayout.setVisibility(View.GONE);
                payDesView.setVisibility(View.VISIBLE);
                balanceView.setText(this.balance + DeviceTool.getStringById(R.string.pay_mo_bi));
            } else {
                rechargeSuccessLayout.setVisibility(View.GONE);
                getOrderLayout.setVisibility(View.GONE);
            }
        } else {
            // With no bound mobile, the bind-phone layout is shown, and its click listener is
            // registered only in this branch.
            rechargeSuccessLayout.setVisibility(View.GONE);
            getOrderLayout.setVisibility(View.VISIBLE);
            bindPhoneView.setOnClickListener(this);
        }
    }

    private void fillSkinInfo() {
        String url = skinInfo.getSkinIconAddress();
        // The default skin is recognised by its localized name and gets the "SKIN_DEFAULT" marker
        // instead of a URL.
        if (DeviceTool.getStringById(R.string.skin_default).equals(skinInfo.getName())) {
            iconView.setUrl("SKIN_DEFAULT");
        } else {
            iconView.setUrl(url);
        }

        iconView.loadImage();
        iconView.setBorder(true);
        iconView.setIsloadAnnimation(true);
        iconView.setNeedCache(true);
        iconView.setBkgFrameResID(R.drawable.skin_icon_bg);
        nameView.setText(skinInfo.getName());
        priceView.setText(String.valueOf(skinInfo.getPrice()));
    }

    private void requestOrder(String skinId) {
        String snsID = SkinShopPref.getsInstance().getSnsID();
        GetSKinOrderRequest request = new GetSKinOrderRequest(snsID, skinId);
        request.execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                SkinOrderInfo info = null;
                try {
                    info = new SkinOrderInfo();
                    // "rc.c" is the request code and "rc.p" an optional message. A key that is
                    // absent leaves that field at its default.
                    JSONObject json = new JSONObject(s);
                    if (json.has("rc")) {
                        JSONObject rc = json.optJSONObject("rc");
                        info.reqCode = rc.optInt("c");
                        if (rc.has("p")) {
                            info.rcp = rc.optString("p");
                        }
                    }

                    if (json.has("order_no")) {
                        info.exorderno = json.optString("order_no");
                    }

                    if (json.has("is_pay")) {
                        info.isPay = json.optInt("is_pay");
                    }

                    if (json.has("is_bindmobile")) {
                        info.isBindMobile = json.optInt("is_bindmobile");
                    }

                    if (json.has("pay_money")) {
                        info.payMoney = json.optInt("pay_money");
                    }

                    if (json.has("banlance")) {
                        info.banlance = json.optInt("banlance");
                    }
                } catch (JSONException e1) {
                    MJLogger.e("SkinOrderBuyDialog", e1);
                }

                // Request code 0 loads the order into the fields, 2 means the skin is already
                // owned, and any other code closes the screen only when a message came back.
                if (info != null) {
                    if (info.reqCode == 0) {
                        payStatus = info.isPay;
                        orderNo = info.exorderno;
                        // Integer division, e.g. a server value of 1250 is shown as 12.
                        balance = info.banlance / 100;
                        payMoney = info.payMoney;
                        progressLayout.setVisibility(View.GONE);
                        updateButtons();
                    } else if (info.reqCode == 2) {
                        // 已购此皮肤
                        String eveName = BusEvent.SKIN_YET_BUY_EVENT.name();
                        Bus.getInstance().post(eveName, eveName);
                        if (info.rcp != null) {
                            PatchedToast.makeText(SkinOrderBuyDialog.this, info.rcp, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    } else {
                        if (info.rcp != null) {
                            PatchedToast.makeText(SkinOrderBuyDialog.this, info.rcp, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    PatchedToast.makeText(SkinOrderBuyDialog.this, R.string.skin_order_fail, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            protected void onFailed(MJException s) {
            }
        });
    }

    /**
     * Shows the dialog on first use and re-shows the same instance afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(this).loadingMsg("").show();
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initData() {
        // fillSkinInfo and queryOrder both dereference skinInfo, so the extra must be present.
        this.skinInfo = this.getIntent().getParcelableExtra("skininfo");
        payManage = new MJPayManage(this, this);
        fillSkinInfo();
        queryOrder();
    }

    @Override
    protected void initEvent() {
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        closeButton = (Button) findViewById(R.id.skin_close);
        nameView = (TextView) findViewById(R.id.skin_order_name);
        priceView = (TextView) findViewById(R.id.skin_order_price_text);
        iconView = (RemoteImageView) findViewById(R.id.skin_order_img);
        getOrderLayout = (RelativeLayout) findViewById(R.id.skin_order_getorder);
        bindPhoneView = (TextView) findViewById(R.id.skin_order_binding_phone);
        rechargeSuccessLayout = (RelativeLayout) findViewById(R.id.skin_order_rechargesuccess);
        balanceView = (TextView) findViewById(R.id.skin_order_balance);
        payDesView = (TextView) findViewById(R.id.skin_pay_des);

        buyButton = (Button) findViewById(R.id.skin_order_buy);
        cancelButton = (Button) findViewById(R.id.skin_order_cancle);
        String textPhone = getResources().getString(R.string.skin_order_verify_byphone_tips);
        SpannableString ssPhone = new SpannableString(textPhone);
        // Styles characters 3 to 8 of the tip (end index 9 is exclusive) as underlined, coloured
        // and bold. setSpan throws if the string is shorter than 9 characters.
        ssPhone.setSpan(new UnderlineSpan(), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 下划线
        ssPhone.setSpan(new ForegroundColorSpan(DeviceTool.getColorById(this, R.color.skin_order_bind_phone)), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssPhone.setSpan(new StyleSpan(Typeface.BOLD), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindPhoneView.setText(ssPhone);

        progressLayout = (RelativeLayout) findViewById(R.id.skin_progress_buy);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        // The content view is set first, then the window attributes are set to full width and
        // bottom gravity.
        super.setContentView(R.layout.skin_order_popupwindow);
        // 设置宽度为全屏 , 并位于底部
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;

    }

    // 支付回调
    @Override
    public void onCancel(int msgId, String msgInfo, String ex_orderno, String mojiOrder) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // The labels are read before the throttle check. When Util.canClick returns false, the
        // click is ignored.
        String buyText = buyButton.getText().toString().trim();
        String cancelText = cancelButton.getText().toString().trim();

        if (!Util.canClick())
            return;

        if (v.equals(closeButton)) {
            this.finish();
        }
        // Balance payment starts only while the recharge layout is visible.
        if (v.equals(buyButton) && buyText.equals(this.getResources().getString(R.string.skin_order_buy)) && hasBoundMobile) {
            if (rechargeSuccessLayout.getVisibility() == View.VISIBLE) {
                startPay(0);
            }
        } else if (v.equals(buyButton) && buyText.equals(this.getResources().getString(R.string.skin_order_buy_ali)) && hasBoundMobile) {
            // 支付宝支付
            startPay(2);
        } else if (v.equals(cancelButton) && cancelText.equals(this.getResources().getString(R.string.skin_order_buy_wx)) && hasBoundMobile) {
            // The WeChat path shows the loading dialog before startPay(1), and onPause dismisses
            // it once the payment UI takes over.
            showLoading();
            // 微信支付
            startPay(1);
        } else if (v.equals(cancelButton) && cancelText.equals(this.getResources().getString(R.string.cancel))) {
            // The cancel request is sent without waiting for its response, and the activity closes
            // at once with RESULT_CANCELED and the skin ID.
            cancelOrder(skinInfo.getId(), orderNo);
            Intent intent = new Intent();
            intent.putExtra("skinID", skinInfo.getId());
            setResult(RESULT_CANCELED, intent);
            finish();
        } else if (v.equals(bindPhoneView)) {
            // Opens the bind-mobile route with SKIN_ORDER_BINDING_PHONE as the request code.
            MJRouter.getInstance()
                    .build("login/bindMobile")
                    .withInt("fromwhere", 4)
                    .withString("snsID", SkinShopPref.getsInstance().getSnsID())
                    .start(this, SkinLocalFragment.SKIN_ORDER_BINDING_PHONE);
        } else if (!hasBoundMobile) {
            showMessageDialog(R.string.skin_order_binding_phone_btn);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 支付失败
    @Override
    public void onFailed(int msgId, String msgInfo, String ex_orderno, String mojiOrder) {
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the loading dialog when the activity pauses without finishing, e.g. when the
        // payment UI comes to the front.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onJsPayCallback(int errorCode, String msgInfo, String ex, String money, int tag) {

    }

    // 支付成功
    @Override
    public void onSuccess(int msgId, String msgInfo, String ex_orderno, String mojiOrder) {
        // The order-state query uses msgInfo as its token and is not awaited, so onPaySuccess
        // closes the screen right away.
        queryOrderState(skinInfo.getId(), orderNo, msgInfo);
        onPaySuccess();
    }

    /**
     * Builds the signed pay_order query from the account, skin, order, type and amount. payType 0
     * pays from the balance via confirmOrder, 1 goes through getParamsAndPayGet with 0, and 2 with
     * 1.
     */
    private void startPay(int payType) {
        SkinShopPref pref = SkinShopPref.getsInstance();
        String uid = pref.getSnsID();
        String payStr = "/pay_order?snsId=" + uid + "&skinId=" + skinInfo.getId() + "&orderNo=" + orderNo
                + "&payType=" + payType + "&payMoney=" + payMoney
                + SkinHttpUtil.getEncodeSignForPayOrder(skinInfo.getId(), orderNo, payType + "", payMoney + "", "web_skinpay@example.com",
                uid) + "&platform=android&language=CN&version=" + pref.getSerVersion() + "&userId="
                + SkinShopPref.getsInstance().getRegCode();

        // Without a connection nothing is sent and only a network toast appears.
        if (DeviceTool.isConnected()) {
            if (payType == 0) {
                confirmOrder(payStr); // 魔币支付
            } else if (payType == 1) {
                payManage.getParamsAndPayGet(payStr, 0); // 微信支付
            } else if (payType == 2) {
                payManage.getParamsAndPayGet(payStr, 1); // 支付宝支付
            }
        } else {
            PatchedToast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The positive button opens the same bind-mobile route as bindPhoneView.
     */
    private void showMessageDialog(int messageId) {
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.point_info)
                .content(messageId)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJRouter.getInstance()
                                .build("login/bindMobile")
                                .withInt("fromwhere", 4)
                                .withString("snsID", SkinShopPref.getsInstance().getSnsID())
                                .start(SkinOrderBuyDialog.this, SkinLocalFragment.SKIN_ORDER_BINDING_PHONE);
                    }
                }).show();

    }

    /**
     * Executed with a null callback, so the response does not reach this activity.
     */
    private void queryOrderState(String skinid, String order, String token) {
        String snsID = SkinShopPref.getsInstance().getSnsID();
        GetOrderStateRequest request = new GetOrderStateRequest(skinid, order, token, snsID);
        request.execute(null);
    }

    /**
     * A nonzero request code is shown as a toast using the server message. The activity has
     * usually finished by then.
     */
    private void cancelOrder(String skinId, String orderNo) {
        String snsID = SkinShopPref.getsInstance().getSnsID();
        CancleSkinOrderRequest request = new CancleSkinOrderRequest(skinId, orderNo, snsID);
        request.execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                SkinOrderInfo skinOrderInfo = new SkinOrderInfo();
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("rc")) {
                        JSONObject rc = json.optJSONObject("rc");
                        if (rc != null) {
                            skinOrderInfo.reqCode = rc.optInt("c");
                            if (rc.has("p")) {
                                skinOrderInfo.rcp = rc.optString("p");
                            }
                        }
                    }
                } catch (Exception e) {
                    MJLogger.e("SkinOrderBuyDialog", e);
                }
                try {
                    if (skinOrderInfo.reqCode != 0) {
                        PatchedToast.makeText(SkinOrderBuyDialog.this, skinOrderInfo.rcp, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    MJLogger.e("SkinOrderBuyDialog", e);
                }
            }

            @Override
            protected void onFailed(MJException s) {
            }
        });
    }

    /**
     * Sends the signed pay URL. The purchase counts as done only when rc.c is 0 and order_status
     * is 1.
     */
    private void confirmOrder(String payUrl) {
        ConfirmOrderRequest request = new ConfirmOrderRequest(payUrl);
        request.execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                SkinOrderInfo orderInfo = null;
                try {
                    orderInfo = new SkinOrderInfo();
                    JSONObject json = new JSONObject(s);
                    if (json.has("order_status")) {
                        orderInfo.state = json.optInt("order_status");
                    }

                    if (json.has("rc")) {
                        JSONObject rc = json.optJSONObject("rc");
                        orderInfo.reqCode = rc.optInt("c");
                        if (rc.has("p")) {
                            orderInfo.rcp = rc.optString("p");
                        }
                    }
                } catch (JSONException e) {
                    MJLogger.e("SkinOrderBuyDialog", e);
                }

                if (orderInfo == null)
                    return;

                if (orderInfo.reqCode == 0 && orderInfo.state == 1) {
                    onPaySuccess();
                    return;
                } else {
                    // On any other result the dialog stays open and shows the server message, if
                    // there is one.
                    if (!TextUtils.isEmpty(orderInfo.rcp)) {
                        PatchedToast.makeText(SkinOrderBuyDialog.this, orderInfo.rcp, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onFailed(MJException s) {
            }
        });
    }
}
