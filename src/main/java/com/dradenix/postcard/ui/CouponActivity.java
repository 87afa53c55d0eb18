/*
 * Lists the user's coupons, lets them redeem a code, and returns the chosen coupon to the caller.
 * onCreate reads the source page, order amount and current coupon from the intent, builds the
 * adapter with that coupon preselected, then loads the usable and unusable lists through
 * CouponListRequest. Redeeming a code through ConvertCouponRequest adds the new coupon to the
 * matching list without a reload. The title-bar back button and the system back key both end in
 * finishWithResult. It returns the selected coupon with RESULT_OK or, when none is selected, the
 * count of usable coupons with RESULT_CANCELED.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.postcard.ConvertCouponRequest;
import com.dradenix.http.postcard.CouponListRequest;
import com.dradenix.http.postcard.entity.ConvertCouponResult;
import com.dradenix.http.postcard.entity.Coupon;
import com.dradenix.http.postcard.entity.CouponListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.CouponAdapter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.io.Serializable;

/**
 * 优惠券界面
 */
public class CouponActivity extends MJActivity implements View.OnClickListener {
    /**
     * 来源页面参数
     */
    public static final String KEY_FROM = "Key_from";
    /**
     * 下单页进入
     */
    public static final int FROM_ORDER = 10;
    /**
     * Any source other than FROM_ORDER, this value included, is sent to the server as 2 rather
     * than 1.
     */
    public static final int FROM_FIRST_PAGE = 11;

    /**
     * 当前使用的优惠券
     */
    public static final String KEY_COUPON = "Key_coupon";
    /**
     * 订单金额
     */
    public static final String KEY_ORDER_MONEY = "key_order_money";
    /**
     * 有效优惠券参数
     */
    public static final String KEY_VALID_COUPON_NUM = "key_valid_coupon_num";
    /**
     * 标题栏
     */
    private MJTitleBar titleBar;
    /**
     * 优惠券输入View
     */
    private EditText couponInput;
    /**
     * 优惠券列表
     */
    private RecyclerView couponRecyclerView;
    /**
     * 状态设置
     */
    private MJMultipleStatusLayout statusLayout;
    /**
     * 适配器
     */
    private CouponAdapter couponAdapter;

    /**
     * 当前选中的优惠券
     */
    private Coupon initialCoupon;

    /**
     * 订单金额
     */
    private int orderMoney;


    /**
     * 来源页面
     */
    public int mFrom = FROM_ORDER;

    /**
     * 清除输入按钮
     */
    private ImageView clearInputButton;

    /**
     * Only convertCoupon sets this to true, while a redemption runs; loadData and convertCoupon
     * both return early while it is true.
     */
    private boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_coupon);
        // initArgs must run first, because initView hands mFrom and initialCoupon to the adapter
        // and loadData sends orderMoney and mFrom.
        initArgs();
        initView();
        loadData();
    }

    private void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to FROM_ORDER and an amount of 0, and the coupon extra is
            // kept only when it is a Coupon.
            mFrom = intent.getIntExtra(KEY_FROM, FROM_ORDER);
            orderMoney = intent.getIntExtra(KEY_ORDER_MONEY, 0);
            Serializable serializable = intent.getSerializableExtra(KEY_COUPON);
            if (serializable != null && serializable instanceof Coupon) {
                initialCoupon = (Coupon) serializable;
            }
        }
    }

    private void initView() {
        titleBar = findViewById(R.id.title_layout);
        couponInput = findViewById(R.id.et_coupon_number);
        TextView contactServiceButton = findViewById(R.id.tv_convert);
        couponRecyclerView = findViewById(R.id.rv_coupon);
        statusLayout = findViewById(R.id.v_status_layout);
        statusLayout = findViewById(R.id.v_status_layout);
        // Starts in the content view; loadData switches to the loading view right after.
        statusLayout.showContentView();
        contactServiceButton = findViewById(R.id.tv_convert);
        titleBar.setTitleText("优惠券");
        titleBar.hideRightLayout();
        contactServiceButton.setOnClickListener(this);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new CouponAdapter(this);
        couponAdapter.setFrom(mFrom);
        couponAdapter.setSelectedCoupon(initialCoupon);
        couponRecyclerView.setAdapter(couponAdapter);
        // Back from the title bar returns the selection instead of just closing.
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        clearInputButton = findViewById(R.id.iv_input_delete);
        clearInputButton.setOnClickListener(this);
        // Watches typing so the clear button can be shown or hidden.
        couponInput.addTextChangedListener(inputWatcher);
    }

    private void loadData() {
        if (busy) {
            return;
        }
        if (busy) {
            return;
        }
        statusLayout.showLoadingView();
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView(retryListener);
            return;
        }
        // Maps the source page to the request value: FROM_ORDER (10) sends 1, while
        // FROM_FIRST_PAGE (11) or any other value sends 2.
        int from = 1;
        if (mFrom != FROM_ORDER) {
            from = 2;
        }
        // The order amount is sent as a string, for example "0" when the caller passed no amount.
        new CouponListRequest(String.valueOf(orderMoney), from)
                .execute(new MJHttpCallback<CouponListResult>() {
                    @Override
                    protected void onSuccess(CouponListResult result) {
                        statusLayout.showContentView();
                        busy = false;
                        // The empty view appears only when both lists are null or empty; for
                        // example, no usable and 2 unusable coupons still go to the adapter.
                        if ((result.unused_coupon_list == null
                                || result.unused_coupon_list.size() <= 0)
                                && (result.use_coupon_list == null
                                || result.use_coupon_list.size() <= 0)) {
                            statusLayout.showStatusView(
                                    R.drawable.mojipostcard_ic_coupon_empty,
                                    DeviceTool.getStringById(R.string.mj_postcard_coupon_empty),
                                    "");
                        } else {
                            couponAdapter.setData(result.use_coupon_list, result.unused_coupon_list);
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        busy = false;
                        // Offline at failure time gives the no-network view, otherwise a
                        // server-error view, and both retry through loadData.
                        if (!DeviceTool.isConnected()) {
                            statusLayout.showNoNetworkView(retryListener);
                        } else {
                            statusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error),
                                    retryListener);
                        }
                    }
                });
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    /**
     * Checks run in this order: an empty code shows a toast even while busy, then a busy or
     * offline state stops the call before the flag is set, so busy is set only for a request that
     * is actually sent.
     */
    public void convertCoupon(String coupon) {

        if (TextUtils.isEmpty(coupon)) {
            ToastTool.showToast(R.string.mj_postcard_coupon_not_null);
            return;
        }
        if (busy) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        busy = true;
        new ConvertCouponRequest(coupon, orderMoney + "")
                .execute(new MJHttpCallback<ConvertCouponResult>() {
                    @Override
                    protected void onSuccess(ConvertCouponResult result) {
                        busy = false;
                        // A null result, a non-OK response and a missing coupon all go through
                        // showConvertError, which prefers the server's description when there is
                        // one.
                        if (result == null) {
                            showConvertError(null);
                            return;
                        }
                        if (!result.OK()) {
                            showConvertError(result.getDesc());
                            return;
                        }
                        if (result.coupon == null) {
                            showConvertError(null);
                            return;
                        }
                        // is_use 1 puts the redeemed coupon in the usable list; any other value
                        // puts it in the unusable list.
                        if (result.coupon.is_use == 1) {
                            couponAdapter.addUseCoupon(result.coupon);
                        } else {
                            couponAdapter.addNotUseCoupon(result.coupon);
                        }
                        ToastTool.showToast(R.string.mj_postcard_convert_success);
                        // Replaces an empty or error status view, so a coupon redeemed from the
                        // empty state becomes visible.
                        statusLayout.showContentView();
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        busy = false;
                        showConvertError(null);
                    }

                    // Called when the response fails the request layer's check; its description is
                    // shown the same way as a non-OK result.
                    @Override
                    protected void onResponseCheckFail(IResult result) {
                        busy = false;
                        showConvertError(result.getDesc());
                    }

                    // Shows the server text if present; otherwise a server-error message when
                    // online, or a network message when offline.
                    private void showConvertError(String desc) {
                        if (!TextUtils.isEmpty(desc)) {
                            ToastTool.showToast(desc);
                        } else if (DeviceTool.isConnected()) {
                            ToastTool.showToast(R.string.server_error);
                        } else {
                            ToastTool.showToast(R.string.network_connect_fail);
                        }
                    }
                });
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // Shows the clear button only when the field has text and focus; if the focus has
                // moved away, the next change hides it.
                clearInputButton.setVisibility(
                        s.length() > 0 && couponInput.isFocused() ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row after a configuration change.
        if (couponAdapter != null) {
            couponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_convert) {
            convertCoupon(couponInput.getText().toString());
        } else if (id == R.id.iv_input_delete) {
            // Setting empty text triggers inputWatcher, which hides the clear button because the
            // length becomes 0.
            couponInput.setText("");
        }
    }

    /**
     * 返回 选中的优惠券
     */
    private void finishWithResult() {
        // Without an adapter nothing is returned and the screen stays open, on back press as well.
        if (null == couponAdapter) {
            return;
        }
        if (couponInput != null) {
            try {
                // The keyboard is hidden before finishing; any exception from that is ignored so
                // the result is still set.
                DeviceTool.hideKeyboard(couponInput);
            } catch (Exception ignor) {
            }
        }

        Coupon coupon = couponAdapter.getSelectedCoupon();
        if (coupon == null) {
            Intent data = new Intent();
            if (couponAdapter != null) {
                // With no selection the caller gets RESULT_CANCELED plus the number of usable
                // coupons, for example 3, so it can show that count.
                data.putExtra(KEY_VALID_COUPON_NUM, couponAdapter.getUseCouponSize());
            }
            setResult(RESULT_CANCELED, data);
            finish();
        } else {
            Intent data = new Intent();
            // With a selection, that coupon goes back under KEY_COUPON with RESULT_OK.
            data.putExtra(KEY_COUPON, coupon);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same result path instead of a plain finish.
        finishWithResult();
    }
}
