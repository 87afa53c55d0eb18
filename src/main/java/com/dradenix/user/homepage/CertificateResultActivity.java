/*
 * Shows the outcome of the user's submitted certificate application, fetched on creation and again
 * from the status layout's retry button. initView binds the widgets and hides the four add-image
 * icons, and initEvent wires the re-upload and retry clicks. initData requests the detail and, by
 * certificate type and review status, fills the title, four images, their captions, the colored
 * summary text and the re-upload button. The fetched detail object is attached as the re-upload
 * button's tag, which onClick reads back to start a new application of the same type. onCreate
 * calls the three in that order, since the listeners and the request need the bound views.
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

import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.UserCertificateDetailRequest;
import com.dradenix.http.snsforum.entity.UserCertificateDetailResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

@Router(path = "user/certificateResult")
public class CertificateResultActivity extends MJActivity implements View.OnClickListener {
    private MJMultipleStatusLayout statusLayout;
    private MJTitleBar titleBar;
    private TextView applyNameView;
    private ImageView coverImage1;
    private ImageView coverImage2;
    private ImageView coverImage3;
    private ImageView coverImage4;
    private ImageView addImage1;
    private ImageView addImage2;
    private ImageView addImage3;
    private ImageView addImage4;
    private TextView defaultTip1;
    private TextView defaultTip2;
    private TextView defaultTip3;
    private TextView defaultTip4;

    private TextView defaultDes1;
    private TextView defaultDes2;
    private TextView defaultDes3;
    private TextView defaultDes4;
    private TextView explainView;
    private TextView reUploadView;

    /**
     * Shows the loading view first; each outcome then swaps it for either the content view or,
     * through showErrorAndToast, the error view that offers retry.
     */
    private void initData() {
        statusLayout.showLoadingView();
        new UserCertificateDetailRequest().execute(new MJBaseHttpCallback<UserCertificateDetailResp>() {
            @Override
            protected void onSuccess(UserCertificateDetailResp resp) {
                if (resp == null) {
                    showErrorAndToast(null);
                    return;
                }
                if (resp.OK() && resp.offical_qua_detail != null) {
                    long id = resp.offical_qua_detail.offical_qua_id;
                    // An id of 0 means no application exists, and this page treats that as an
                    // error rather than an empty state.
                    if (id == 0) {
                        showErrorAndToast(null);
                    } else {
                        statusLayout.showContentView();
                        int color;
                        // Type 1 is laid out as a personal application in orange; any other type
                        // is laid out as a company application in blue. The four image slots are
                        // filled in a different order per type, e.g. slot 1 shows the ID card
                        // front for type 1 but the licence for a company.
                        if (resp.offical_qua_detail.type == 1) {
                            color = 0xFFFF8E03;
                            titleBar.setTitleText(R.string.personal_certificate);
                            //个人不需要提示
                            defaultDes1.setVisibility(View.GONE);
                            defaultDes2.setVisibility(View.GONE);
                            defaultDes3.setVisibility(View.GONE);
                            defaultDes4.setVisibility(View.GONE);
                            loadImage(coverImage1, resp.offical_qua_detail.idcard_front_url);
                            loadImage(coverImage2, resp.offical_qua_detail.idcard_back_url);
                            loadImage(coverImage3, resp.offical_qua_detail.self_portrait_url);
                            loadImage(coverImage4, resp.offical_qua_detail.personal_certicate_url);
                            defaultTip1.setText(R.string.upload_identity_card_front);
                            defaultTip2.setText(R.string.upload_identity_card_back);
                            defaultTip3.setText(R.string.upload_identity_personal);
                            defaultTip4.setText(R.string.upload_identity_aptitude);
                            reUploadView.setBackgroundDrawable(new MJStateDrawable(R.color.d_ff_ff8e03));
                        } else {
                            color = 0xFF4294EA;
                            titleBar.setTitleText(R.string.company_certificate);
                            defaultDes1.setVisibility(View.VISIBLE);
                            defaultDes2.setVisibility(View.VISIBLE);
                            defaultDes3.setVisibility(View.VISIBLE);
                            defaultDes4.setVisibility(View.VISIBLE);
                            loadImage(coverImage1, resp.offical_qua_detail.license_front_url);
                            loadImage(coverImage2, resp.offical_qua_detail.organ_certicate_url);
                            loadImage(coverImage3, resp.offical_qua_detail.idcard_front_url);
                            loadImage(coverImage4, resp.offical_qua_detail.idcard_back_url);
                            defaultTip1.setText(R.string.upload_identity_company_licence);
                            defaultTip2.setText(R.string.upload_identity_company_aptitude);
                            defaultTip3.setText(R.string.upload_identity_card_front);
                            defaultTip4.setText(R.string.upload_identity_card_back);
                            defaultDes1.setText(R.string.upload_identity_company_licence_tip);
                            defaultDes2.setText(R.string.upload_identity_company_aptitude_tip);
                            defaultDes3.setText(R.string.upload_identity_card_front_tip);
                            defaultDes4.setText(R.string.upload_identity_card_back_tip);
                            reUploadView.setBackgroundDrawable(new MJStateDrawable(R.color.d_ff_4294ea));
                        }
                        // Hidden for every status here and made visible again only in the status 2
                        // branch below.
                        reUploadView.setVisibility(View.GONE);
                        String authName = resp.offical_qua_detail.certificate_name;
                        // A single space stands in for an empty name, so highlightText still finds
                        // the name inside the formatted tip and gets a valid span start.
                        if (TextUtils.isEmpty(authName)) {
                            authName = " ";
                        }
                        // Status 1 shows the success text, 2 shows the failure text with the
                        // reason and the re-upload button, and every other value, including 0,
                        // shows the in-review text.
                        switch (resp.offical_qua_detail.status) {
                            case 1:
                                String successTip = DeviceTool.getStringById(R.string.certificate_success_tip_1, authName);
                                applyNameView.setText(highlightText(successTip, color, authName));
                                break;
                            case 2:
                                reUploadView.setVisibility(View.VISIBLE);
                                // The tag carries the whole detail to onClick, which reads its
                                // type from it.
                                reUploadView.setTag(resp.offical_qua_detail);
                                String failTip1 = DeviceTool.getStringById(R.string.certificate_fail_tip_1, authName);
                                String failReason = resp.offical_qua_detail.fail_reason;
                                if (TextUtils.isEmpty(failReason)) {
                                    failReason = " ";
                                }
                                String failTip2 = DeviceTool.getStringById(R.string.certificate_fail_tip_2, failReason);
                                // Two separately highlighted strings are joined, so the name is
                                // colored in the first part and the reason in the second; the
                                // reason falls back to a space for the same index reason as the
                                // name.
                                SpannableStringBuilder failBuilder = highlightText(failTip1, color, authName)
                                        .append(highlightText(failTip2, color, failReason));
                                applyNameView.setText(failBuilder);
                                break;
                            default:
                                String reviewTip = DeviceTool.getStringById(R.string.certificate_in_review_tip_1, authName);
                                applyNameView.setText(highlightText(reviewTip, color, authName));
                                break;
                        }
                        explainView.setVisibility(View.GONE);
                    }
                } else {
                    showErrorAndToast(resp.getDesc());
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // Any request failure shows the error view with the generic network message; the
                // retry button there calls initData again.
                showErrorAndToast(null);
            }

            private void showErrorAndToast(String error) {
                statusLayout.showErrorView();
                if (TextUtils.isEmpty(error)) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(error);
                }
            }
        });
    }

    /**
     * Must run after initView, since both listeners are set on views that initView binds.
     */
    private void initEvent() {
        reUploadView.setOnClickListener(this);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }


    private void initView() {
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        applyNameView = (TextView) findViewById(R.id.tv_apply_name);
        coverImage1 = (ImageView) findViewById(R.id.iv_default_cover_1);
        coverImage2 = (ImageView) findViewById(R.id.iv_default_cover_2);
        coverImage3 = (ImageView) findViewById(R.id.iv_default_cover_3);
        coverImage4 = (ImageView) findViewById(R.id.iv_default_cover_4);
        addImage1 = (ImageView) findViewById(R.id.iv_add_1);
        addImage2 = (ImageView) findViewById(R.id.iv_add_2);
        addImage3 = (ImageView) findViewById(R.id.iv_add_3);
        addImage4 = (ImageView) findViewById(R.id.iv_add_4);
        defaultTip1 = (TextView) findViewById(R.id.tv_default_tip_1);
        defaultTip2 = (TextView) findViewById(R.id.tv_default_tip_2);
        defaultTip3 = (TextView) findViewById(R.id.tv_default_tip_3);
        defaultTip4 = (TextView) findViewById(R.id.tv_default_tip_4);
        defaultDes1 = (TextView) findViewById(R.id.tv_default_des_1);
        defaultDes2 = (TextView) findViewById(R.id.tv_default_des_2);
        defaultDes3 = (TextView) findViewById(R.id.tv_default_des_3);
        defaultDes4 = (TextView) findViewById(R.id.tv_default_des_4);
        explainView = (TextView) findViewById(R.id.tv_explain);

        //不显示添加图片
        addImage1.setVisibility(View.GONE);
        addImage2.setVisibility(View.GONE);
        addImage3.setVisibility(View.GONE);
        addImage4.setVisibility(View.GONE);

        //重新上传按钮
        reUploadView = (TextView) findViewById(R.id.tv_re_upload);

    }

    /**
     * A null or empty url sets the default drawable directly with no request; otherwise Picasso
     * crops to fill the view and shows the same drawable while loading and on error.
     */
    private void loadImage(final ImageView imageView, String url) {
        final int radius = ImageUtils.getDefaultDrawableRes();
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(radius);
        } else {
            Picasso.get().load(url).centerCrop().fit()
                    .placeholder(radius)
                    .error(radius)
                    .into(imageView);
        }
    }

    @Override
    public void onClick(View view) {
        if (!Utils.canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_re_upload) {
            Object tag = view.getTag();
            // Returns unless the tag is the detail object set in the status 2 branch, so a click
            // before a rejected status is shown does nothing.
            if (tag == null || !(tag instanceof UserCertificateDetailResp.QuaDetail)) {
                return;
            }
            UserCertificateDetailResp.QuaDetail quaDetail = (UserCertificateDetailResp.QuaDetail) tag;
            Intent intent = new Intent(this, ApplyCertificateActivity.class);
            intent.putExtra("extra_data_type", quaDetail.type);
            startActivity(intent);
            // Finishing takes this result page off the back stack, so pressing back in the apply
            // page does not return here.
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_result);
        initView();
        initEvent();
        initData();
    }

    /**
     * Colors the first occurrence of highlightName in wholeText and relies on the name being
     * present, since indexOf returns -1 otherwise. For example, with wholeText "Name: Acme" and
     * highlightName "Acme", index is 6 and the span covers 6 to 10. SPAN_EXCLUSIVE_INCLUSIVE makes
     * text inserted right after the name take the color too.
     */
    private SpannableStringBuilder highlightText(String wholeText, int color, String
            highlightName) {
        SpannableStringBuilder sBuilder = new SpannableStringBuilder(wholeText);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        int index = wholeText.indexOf(highlightName);
        sBuilder.setSpan(span, index, index + highlightName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sBuilder;

    }

}
