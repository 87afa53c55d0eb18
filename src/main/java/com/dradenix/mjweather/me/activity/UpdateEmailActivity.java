package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** Changing the bound email address ("email" is the current one). */
public class UpdateEmailActivity extends BaseAccountInputActivity {

    @Override
    protected int titleRes() {
        return R.string.account_update_email;
    }

    @Override
    protected int firstHint() {
        return R.string.account_form_email;
    }

    @Override
    protected void submit(String first, String second) {
        finishWith(first, second);
    }
}
