/*
 * Shows one member code passed in the "code_details" parcelable extra: its info text, the code and
 * a QR bitmap that MemberMyCodeDetailsViewModel makes from the code. The activity observes the
 * view model's bitmap and error data, then starts load; an error shows a toast instead of the
 * image.
 */
package com.dradenix.member;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.dradenix.base.MJActivity;
import com.dradenix.http.msc.entity.MemberExCode;
import com.dradenix.member.viewmodel.MemberMyCodeDetailsViewModel;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * A card shown as a QR code (member/myCodeDetails): the "code_details" extra's code, drawn full
 * size, with what the card gives.
 */
@Router(path = "member/myCodeDetails")
public class MemberMyCodeDetailsActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_my_code_details);
        MemberExCode.MemberExCodeDetail detail = getIntent().getParcelableExtra("code_details");
        // Without the extra the screen closes at once, before any view is filled.
        if (detail == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_code_details_info)).setText(detail.convertCodeInfo);
        ((TextView) findViewById(R.id.tv_code_details_code)).setText(detail.code);
        final ImageView image = findViewById(R.id.iv_code_details_qr);
        MemberMyCodeDetailsViewModel model = ViewModelProviders.of(this).get(MemberMyCodeDetailsViewModel.class);
        // Both observers are tied to this activity's lifecycle, so they stop receiving once it is
        // destroyed.
        model.getMQRCodeImage().observe(this, image::setImageBitmap);
        model.getMErrorStatus().observe(this, unit -> ToastTool.showToast(R.string.member_code_qr_fail));
        model.load(detail.code);
    }
}
