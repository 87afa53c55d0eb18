package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** The code sent to a phone ("mobile"): it binds the phone (with a "secret") or leads on to a new password. */
public class InputSnsCodeActivity extends BaseAccountInputActivity {

    @Override
    protected int titleRes() {
        return R.string.account_input_code;
    }

    @Override
    protected int firstHint() {
        return R.string.account_form_code;
    }

    @Override
    protected void submit(String first, String second) {
        String mobile = getIntent().getStringExtra("mobile");
        if (getIntent().hasExtra("secret")) {
            open(ResultForBindPhoneActivity.class, "intent_mobile", mobile);
        } else {
            open(ResetPassActivity.class, "mobile", mobile, "sns_code", first);
        }
        finish();
    }
}
