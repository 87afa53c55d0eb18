package com.dradenix.mjweather.me.activity;

import com.dradenix.mjweather.setting.event.FixEmailEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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

    /** The email address was changed: this step closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeEmailEvent(FixEmailEvent event) {
        finish();
    }
}
