/*
 * Shows a certificate privilege instruction screen with two remote sample images and an optional
 * apply button, and decides where the apply button leads. Each time the screen resumes with a
 * logged-in user, loadData fetches the user's certificate detail and stores the review status in
 * officialStatus. onClick later hands that stored value to routeByStatus, which opens either the
 * choice page or the result page. The status field is the only state shared between the network
 * callback and the click path, so a tap before the first successful response still sees the
 * initial value.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.UserCertificateDetailRequest;
import com.dradenix.http.snsforum.entity.UserCertificateDetailResp;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.user.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

@Router(path = "user/certificate")
public class CertificateInstructionActivity extends MJActivity implements View.OnClickListener {

    public static final String EXTRA_SHOW_APPLY_BTN = "extra_show_apply_btn";
    private MJTitleBar titleBar;
    private View applyButton;
    private boolean showApplyButton = true;
    /**
     * Starts at -999, a value routeByStatus has no case for, so tapping apply before loadData has
     * stored a status shows the status_error toast instead of navigating.
     */
    private int officialStatus = -999;


    /**
     * Reached only from a click by a logged-in user; the connectivity check comes first, so an
     * offline tap shows a toast and opens nothing.
     */
    private void routeByStatus() {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        switch (officialStatus) {

            // -2 is what loadData stores when the server returns a detail whose offical_qua_id is
            // 0; it falls through into -1's branch, so both open the choice page.
            case -2:
                //未提交任何审核信息
            case -1:
                openChoicePage();
                break;
            case 0:
                //审核中
                openResultPage();
                break;
            case 1:
                //审核通过
                openResultPage();
                break;
            case 2:
                //审核不通过
                openResultPage();
                break;
            default:
                ToastTool.showToast(R.string.status_error);
                break;
        }

    }

    private void openResultPage() {
        Intent intent = new Intent(this, CertificateResultActivity.class);
        startActivity(intent);
    }

    private void openChoicePage() {
        Intent intent = new Intent(this, ChoiceCertificateActivity.class);
        startActivity(intent);
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);

        applyButton = findViewById(R.id.bt_apply);
        applyButton.setOnClickListener(this);
        applyButton.setBackgroundDrawable(new MJStateDrawable(R.color.d_ff_4294ea));
        titleBar.setTitleText(R.string.certificate_privilege);
        final ImageView oneImag = (ImageView) findViewById(R.id.iv_picture_1);
        final ImageView twoImag = (ImageView) findViewById(R.id.iv_picture_2);
        // The same default drawable resource serves as both placeholder and error image for the
        // two pictures.
        int radius = ImageUtils.getDefaultDrawableRes();
        Picasso.get().load("http://images.example/2017/11/09/71385a48a117521bb4cb021ad62aa30c.jpg")
                .centerInside().fit()
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .placeholder(radius)
                .error(radius)
                .into(oneImag);

        Picasso.get().load("http://images.example/2017/11/09/02187ca864fe8713c08204189aca52b7.jpg")
                .centerInside().fit()
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .placeholder(radius)
                .error(radius)
                .into(twoImag);
        // Both images are requested before this check, so they load even without an intent, and
        // the button then keeps its layout visibility.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Defaults to true, so only a caller that passes false, as the help icon on the choice
        // page does, hides the apply button.
        showApplyButton = intent.getBooleanExtra(EXTRA_SHOW_APPLY_BTN, true);
        if (!showApplyButton) {
            applyButton.setVisibility(View.GONE);
        } else {
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onResume, so it runs again each time the screen comes back to the front, for
     * example after the login page opened from onClick closes.
     */
    private void loadData() {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }
        new UserCertificateDetailRequest().execute(new MJBaseHttpCallback<UserCertificateDetailResp>() {
            @Override
            protected void onSuccess(UserCertificateDetailResp resp) {
                if (resp == null) {
                    showErrorToast(null);
                    return;
                }
                if (resp.OK() && resp.offical_qua_detail != null) {
                    UserCertificateDetailResp.QuaDetail officialQuaDetail = resp.offical_qua_detail;
                    // An id of 0 means nothing has been submitted and is stored as -2; otherwise
                    // the server's status is kept as is, and a value routeByStatus does not list
                    // falls to its default toast.
                    if (officialQuaDetail.offical_qua_id == 0L) {
                        officialStatus = -2;
                    } else {
                        officialStatus = officialQuaDetail.status;
                    }
                } else {
                    showErrorToast(resp.getDesc());
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // A failure while the device still reports a connection shows nothing and leaves
                // officialStatus unchanged.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                }
            }

            // Falls back to the generic network message when the server description is null or
            // empty.
            private void showErrorToast(String error) {
                if (TextUtils.isEmpty(error)) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(error);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (!Utils.canClick()) {
            return;
        }
        if (view.getId() == R.id.bt_apply) {
            //点击申请开通，进入权限认证的页面
            AccountProvider accountProvider = AccountProvider.getInstance();
            // A logged-out user is sent to login instead; the statistics event below is reported
            // in both cases.
            if (accountProvider.isLogin()) {
                routeByStatus();
            } else {
                AccountProvider.getInstance().openLoginActivity(this);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATION_APPLICATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_instruction);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountProvider accountProvider = AccountProvider.getInstance();
        if (accountProvider.isLogin()) {
            loadData();
        }
    }
}
