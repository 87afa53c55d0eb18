package com.dradenix.mjweather.me.activity;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjweather.event.ChangeAccountEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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
