package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** Changing the password of the phone handed over ("mobile", "sns_code"), typed twice. */
public class ModifyPassActivity extends ResetPassActivity {

    @Override
    protected int titleRes() {
        return R.string.account_modify_pass;
    }
}
