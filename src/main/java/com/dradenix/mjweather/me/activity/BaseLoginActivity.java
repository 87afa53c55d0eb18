package com.dradenix.mjweather.me.activity;

import com.dradenix.mjweather.event.ChangeAccountEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** A sign-in screen: it closes when the user goes to sign in with another account. */
public abstract class BaseLoginActivity extends BaseAccountInputActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAccount(ChangeAccountEvent event) {
        finish();
    }
}
