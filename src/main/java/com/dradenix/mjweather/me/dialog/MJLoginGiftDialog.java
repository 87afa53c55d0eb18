package com.dradenix.mjweather.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dradenix.account.data.AccountProvider;

import moji.com.mjweather.R;

/** Asks a signed-out user to sign in for a gift; the button opens the sign-in. */
public class MJLoginGiftDialog extends Dialog {

    public MJLoginGiftDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_gift);
        findViewById(R.id.login_gift_button).setOnClickListener(v ->
                AccountProvider.getInstance().openLoginActivity(getContext()));
        findViewById(R.id.login_gift_close).setOnClickListener(v -> dismiss());
    }
}
