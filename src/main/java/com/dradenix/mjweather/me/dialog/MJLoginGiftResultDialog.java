package com.dradenix.mjweather.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.router.MJRouter;

import moji.com.mjweather.R;

/**
 * What signing in for the gift gave: 2 the gift (with a button to the mall page that holds it),
 * 0 no gift on a first sign-in, 3 no gift because the account signed in before.
 */
public class MJLoginGiftResultDialog extends Dialog {
    private final int type;
    private final String mallRedirect;

    public MJLoginGiftResultDialog(Context context, int type, String mallRedirect) {
        super(context);
        this.type = type;
        this.mallRedirect = mallRedirect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_gift_result);
        TextView text = findViewById(R.id.login_gift_result_text);
        text.setText(type == 2 ? R.string.login_gift_got : type == 3 ? R.string.login_gift_old_account : R.string.login_gift_none);
        View mall = findViewById(R.id.login_gift_result_button);
        if (type == 2 && !TextUtils.isEmpty(mallRedirect)) {
            mall.setOnClickListener(v -> {
                MJRouter.getInstance().build("web/activity").withString("target_url", mallRedirect).start(getContext());
                dismiss();
            });
        } else {
            mall.setOnClickListener(v -> dismiss());
        }
    }
}
