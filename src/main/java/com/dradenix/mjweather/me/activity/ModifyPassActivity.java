package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** Changing the password of the phone handed over ("mobile", "sns_code"), typed twice. */
public class ModifyPassActivity extends BaseAccountInputActivity {

    @Override
    protected int titleRes() {
        return R.string.account_modify_pass;
    }

    @Override
    protected int firstHint() {
        return R.string.account_form_password;
    }

    @Override
    protected int secondHint() {
        return R.string.account_form_password_again;
    }
    @Override
    protected void submit(String first, String second) {
        if (!first.equals(second)) {
            com.dradenix.tool.toast.PatchedToast.makeText(this, R.string.account_form_mismatch, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        finishWith(first, second);
    }
}
