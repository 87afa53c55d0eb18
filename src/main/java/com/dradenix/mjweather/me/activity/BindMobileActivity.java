package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** Binding a phone: the number, then the code sent to it (InputSnsCodeActivity). */
public class BindMobileActivity extends BaseAccountInputActivity {

    @Override
    protected int titleRes() {
        return R.string.account_bind_mobile;
    }

    @Override
    protected int firstHint() {
        return R.string.account_form_mobile;
    }

    @Override
    protected void submit(String first, String second) {
        open(InputSnsCodeActivity.class, "mobile", first, "secret", getIntent().getStringExtra("secret"));
        finish();
    }
}
