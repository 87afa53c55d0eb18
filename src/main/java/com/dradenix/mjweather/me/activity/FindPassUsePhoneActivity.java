package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** Finding a password by phone: the number, then the code sent to it (InputSnsCodeActivity). */
public class FindPassUsePhoneActivity extends BaseAccountInputActivity {

    @Override
    protected int titleRes() {
        return R.string.account_find_pass;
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
