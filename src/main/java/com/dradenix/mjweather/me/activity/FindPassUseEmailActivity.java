package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** Finding a password by email: the address the reset mail goes to. */
public class FindPassUseEmailActivity extends BaseAccountInputActivity {

    @Override
    protected int titleRes() {
        return R.string.account_find_pass;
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
