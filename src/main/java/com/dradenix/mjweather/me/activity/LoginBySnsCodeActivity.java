package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** Signing in with a code: the phone number, then the code sent to it (InputSnsCodeActivity). */
public class LoginBySnsCodeActivity extends BaseLoginActivity {

    @Override
    protected int titleRes() {
        return R.string.account_login_sns;
    }

    @Override
    protected int firstHint() {
        return R.string.account_form_mobile;
    }

    @Override
    protected void submit(String first, String second) {
        open(InputSnsCodeActivity.class, "mobile", first);
        finish();
    }
}
