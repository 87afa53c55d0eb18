/*
 * Lets a logged-in user pick a personal or company certificate, then routes the pick by the last
 * review status received on the event bus. onCreate turns away logged-out users, binds and wires
 * the views, and registers on the bus, and onDestroy unregisters. A CertificateStatusChangeEvent
 * overwrites officialStatus on the main thread. routeByType reads that value on each tap and opens
 * either the apply page with type 1 or 2 or the result page.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.user.R;
import com.dradenix.user.homepage.event.CertificateStatusChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @see com.dradenix.user.R.drawable#activity_choice_certificate_company
 * @see com.dradenix.user.R.drawable#activity_choice_certificate_personal
 */
@Router(path = "user/choiceCertificate")
public class ChoiceCertificateActivity extends MJActivity implements View.OnClickListener {
    private MJTitleBar titleBar;
    private View personalView;
    private View companyView;
    /**
     * Starts at -2, so until an event arrives every tap opens the apply page for the chosen type.
     */
    private int officialStatus = -2;

    private void openResultPage() {
        Intent intent = new Intent(this, CertificateResultActivity.class);
        startActivity(intent);
    }

    /**
     * 根据审核状态路由，未提交时按类型进入申请页
     */
    private void routeByType(int type) {
        // Follows the same status cases as the instruction page's routing, but has no connectivity
        // check and passes the chosen type on for the two not-submitted states.
        switch (officialStatus) {

            case -2:
                //未提交任何审核信息
            case -1:
                openApplyPage(type);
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


    /**
     * Passes the chosen type under the extra_data_type key, 1 for personal or 2 for company as
     * onClick sets it.
     */
    private void openApplyPage(int type) {
        Intent intent = new Intent(this, ApplyCertificateActivity.class);
        intent.putExtra("extra_data_type", type);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }


    private void initEvent() {
        titleBar.setTitleText(R.string.choice_certificate);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.activity_choice_certificate_help) {
            @Override
            public void performAction(View view) {
                // Opens the instruction page with EXTRA_SHOW_APPLY_BTN set to false, so it shows
                // the explanation without the apply button.
                Intent intent = new Intent(view.getContext(), CertificateInstructionActivity.class);
                intent.putExtra(CertificateInstructionActivity.EXTRA_SHOW_APPLY_BTN, false);
                startActivity(intent);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATION_QUESTION_CLICK);
            }
        });

        personalView.setBackgroundDrawable(new MJStateDrawable(R.drawable.activity_choice_certificate_personal));
        companyView.setBackgroundDrawable(new MJStateDrawable(R.drawable.activity_choice_certificate_company));
        personalView.setOnClickListener(this);
        companyView.setOnClickListener(this);
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        personalView = findViewById(R.id.rl_personal_certificate);
        companyView = findViewById(R.id.rl_company_certificate);
    }

    /**
     * The event's status is stored as is; any value outside -2 to 2 makes routeByType show the
     * status_error toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(CertificateStatusChangeEvent event) {
        officialStatus = event.mStatus;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.rl_personal_certificate) {
            routeByType(1);
        } else if (id == R.id.rl_company_certificate) {
            routeByType(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountProvider accountProvider = AccountProvider.getInstance();
        // The check runs before setContentView, so a logged-out user gets a toast and the page
        // closes without binding views or registering on the bus.
        if (!accountProvider.isLogin()) {
            ToastTool.showToast(R.string.string_not_login);
            finish();
            return;
        }
        setContentView(R.layout.activity_choice_certificate);
        initView();
        initEvent();
        Bus.getInstance().register(this);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATION_QUESTION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering status events to a
        // destroyed page.
        Bus.getInstance().unRegister(this);
    }


}
