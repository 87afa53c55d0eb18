/*
 * Shows the confirmation after a certificate application is submitted, styled by the type and name
 * passed in the intent. onCreate reads and checks both extras, then initView binds the widgets.
 * initEvent applies the personal or company colors, icon and highlighted tip, and wires the
 * title-bar complete action and the back button. The back button opens the user center for a
 * logged-in user, and the complete action only closes this page.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.user.R;

/**
 * 提交完成页面，根据Intent中的类型和名称
 * 来显示不同状态的UI
 */
public class CertificateSubmitActivity extends MJActivity implements View.OnClickListener {
    public static final String EXTRA_DATA_TYPE = "extra_data_type";
    public static final String EXTRA_DATA_NAME = "extra_data_name";
    private int certificateType;
    private String certificateName;
    private MJTitleBar titleBar;
    private ImageView iconView;
    private TextView tipView;
    private TextView backButton;


    /**
     * Formats the tip with certificateName and colors its first occurrence; onCreate has already
     * ensured the name is not empty, so indexOf finds the substituted text. The parameter holds an
     * ARGB color rather than a resource id, as initEvent passes literals such as 0xFFFF8E03.
     */
    private SpannableStringBuilder buildTipText(int colorId) {
        String showText = DeviceTool.getStringById(R.string.certificate_result_tip_1, certificateName);
        ForegroundColorSpan span = new ForegroundColorSpan(colorId);
        SpannableStringBuilder sBuilder = new SpannableStringBuilder(showText);
        int startIndex = showText.indexOf(certificateName);
        sBuilder.setSpan(span, startIndex, startIndex + certificateName.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sBuilder;

    }

    private void initEvent() {

        // Type 1 gets the orange personal styling; any other nonzero type is styled as company in
        // blue.
        if (certificateType == 1) {
            //个人
            titleBar.setTitleText(R.string.personal_certificate);
            titleBar.setActionTextColor(0xFFFF8E03);
            iconView.setBackgroundResource(R.drawable.activity_certificate_result_personal);
            tipView.setText(buildTipText(0xFFFF8E03));
            backButton.setTextColor(MJStateColor.statusColor(0xFFFF8E03));
            backButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.bg_corner_orange));
        } else {
            //企业
            titleBar.setTitleText(R.string.company_certificate);
            titleBar.setActionTextColor(0xFF4294EA);
            iconView.setBackgroundResource(R.drawable.activity_certificate_result_company);
            tipView.setText(buildTipText(0xFF4294EA));
            backButton.setTextColor(MJStateColor.statusColor(0xFF4294EA));
            backButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.bg_corner_blue));
        }
        titleBar.addAction(new MJTitleBar.ActionText(R.string.complete) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        backButton.setOnClickListener(this);

    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        tipView = (TextView) findViewById(R.id.tv_tip);
        backButton = (TextView) findViewById(R.id.tv_back_to_user_center);
    }


    @Override
    public void onClick(View view) {
        if (!Utils.canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_back_to_user_center) {
            AccountProvider accountProvider = AccountProvider.getInstance();
            if (accountProvider.isLogin()) {
                String snsId = accountProvider.getSnsId();
                // Stays 0 when the sns id is not a number; the parse failure is only logged, and
                // the user center still opens.
                long userId = 0;
                try {
                    userId = Long.parseLong(snsId);
                } catch (NumberFormatException e) {
                    MJLogger.e("CertificateSubmitActivity", e);
                }
                Intent intent = new Intent(this, UserCenterActivity.class);
                // CLEAR_TOP closes the activities above an existing UserCenterActivity in the
                // task, this page included, instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_data_sns_id", userId);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_submit);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        certificateType = intent.getIntExtra(EXTRA_DATA_TYPE, 0);
        certificateName = intent.getStringExtra(EXTRA_DATA_NAME);
        // A missing type, which reads as the default 0, or an empty name ends the page before any
        // view is bound, so initView and initEvent never run with incomplete data.
        if (certificateType == 0 || TextUtils.isEmpty(certificateName)) {
            finish();
            return;
        }
        initView();
        initEvent();
        // The type is attached to the statistics event as a string.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATION_AUDIT_SUCCESS, "" + certificateType);
    }

}
