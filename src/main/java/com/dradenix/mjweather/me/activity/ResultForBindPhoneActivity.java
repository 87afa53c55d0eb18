package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** The phone ("intent_mobile") is bound; the button closes the step (and the flow, with "close_after_bind"). */
public class ResultForBindPhoneActivity extends BaseAccountInputActivity {

    @Override
    protected int titleRes() {
        return R.string.account_bind_result;
    }

    @Override
    protected int firstHint() {
        return 0;
    }

    @Override
    protected void submit(String first, String second) {
        finishWith(first, second);
    }
}
