package com.dradenix.mjweather.me.activity;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjweather.event.ChangeAccountEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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
            open(ResultForBindPhoneActivity.class, "intent_mobile", mobile, "sns_code", first, "secret", getIntent().getStringExtra("secret"));
        } else {
            open(ResetPassActivity.class, "mobile", mobile, "sns_code", first);
        }
        finish();
    }

    /** Finding the password by phone was given up: this step closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCancelFindPass(BusEventCommon.CancelFindPassByMobile event) {
        finish();
    }

    /** The password was reset: the steps that led to it close. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventResetPassSuccess(BusEventCommon.ResetPassSuccessEvent event) {
        finish();
    }

    /** The user goes to sign in with another account: this step closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAccount(ChangeAccountEvent event) {
        finish();
    }
}
