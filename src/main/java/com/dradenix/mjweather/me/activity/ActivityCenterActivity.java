package com.dradenix.mjweather.me.activity;

import moji.com.mjweather.R;

/** The activity centre: its title and a button back. */
public class ActivityCenterActivity extends BaseAccountInputActivity {

    @Override
    protected int titleRes() {
        return R.string.account_activity_center;
    }

    @Override
    protected int firstHint() {
        return 0;
    }

    @Override
    protected void submit(String first, String second) {
        finish();
    }
}
