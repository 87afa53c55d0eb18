/*
 * Takes an email address in the shared account form and passes both fields to finishWith, with no
 * check of its own.
 */
package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** Binding an email address; the title comes from "bindEmailTitle". */
public class BindEmailActivity extends BaseAccountInputActivity {

    @Override
    protected int titleRes() {
        return R.string.account_bind_email;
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
