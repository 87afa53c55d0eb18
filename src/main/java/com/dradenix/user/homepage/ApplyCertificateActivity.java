/*
 * Collects the name for a certification application and sends it. The type comes from the intent
 * (1 when absent) and picks the title. A tap trims and checks the name, then sends an
 * ApplyCertificateRequest. On an OK response it posts status 0 on the default EventBus, opens
 * CertificateSubmitActivity with the same type and name, and closes this form.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.ApplyCertificateRequest;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.event.CertificateStatusChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The certification form: the name to certify for the type in "extra_data_type" (1 personal,
 * 2 organisation). A sent application is under review (status 0); the result page shows it.
 */
public class ApplyCertificateActivity extends MJActivity implements View.OnClickListener {
    private int type;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_certificate);
        // Any value other than 1 gets the organisation title but is still sent exactly as
        // received.
        type = getIntent().getIntExtra("extra_data_type", 1);
        MJTitleBar titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        titleBar.setTitleText(type == 1 ? R.string.personal_certificate : R.string.company_certificate);
        nameInput = (EditText) findViewById(R.id.et_certificate_name);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a name of only spaces counts as empty and is refused with a toast before any
        // request is made.
        final String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastTool.showToast(R.string.certificate_name_empty);
            return;
        }
        new ApplyCertificateRequest(type, name).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc resp) {
                // A null or not-OK response goes through onFailed(null), so it shows the same
                // toast as a network error and the form stays open for another try.
                if (resp != null && resp.OK()) {
                    // Posted before the result page opens, so listeners already know the
                    // application is under review.
                    EventBus.getDefault().post(new CertificateStatusChangeEvent(0));
                    startActivity(new Intent(ApplyCertificateActivity.this, CertificateSubmitActivity.class)
                            .putExtra(CertificateSubmitActivity.EXTRA_DATA_TYPE, type)
                            .putExtra(CertificateSubmitActivity.EXTRA_DATA_NAME, name));
                    // Finishing removes the form from the back stack, so going back from the
                    // result page skips it.
                    finish();
                } else {
                    onFailed(null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }
}
