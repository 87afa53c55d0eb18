/*
 * Reads a name and password, then sends the name with an MD5 digest of the password to the server.
 * An answer that carries an sns id makes that user the signed-in one, and the screen closes with
 * RESULT_OK. The submit button is disabled while a request is pending and enabled again by either
 * callback. A failure shows the server's message, or a generic one, and leaves the screen open.
 */
package com.dradenix.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.http.ugc.account.LoginRequest;
import com.dradenix.http.ugc.bean.account.LoginParams;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * Sign-in with account name and password. The server checks them and answers with the user, who
 * becomes the signed-in one; the screen then closes with RESULT_OK.
 */
public class LoginActivity extends Activity {
    /** user_type of an account signed in with name and password. */
    static final int USER_TYPE_ACCOUNT = 1;

    private EditText nameView;
    private EditText passwordView;
    private Button submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);
        nameView = findViewById(R.id.login_name);
        passwordView = findViewById(R.id.login_password);
        submitView = findViewById(R.id.login_submit);
        submitView.setOnClickListener(v -> login());
    }

    private void login() {
        // The name is trimmed but the password is taken as typed, so spaces around it still count.
        String name = nameView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            ToastTool.showToast(R.string.login_input_empty);
            return;
        }
        LoginParams params = new LoginParams();
        params.login_name = name;
        params.login_pwd = MD5Util.encryptToMD5(password);
        params.user_type = USER_TYPE_ACCOUNT;
        // Disabled so a second tap cannot send a second request while one is pending; both
        // callbacks enable it again.
        submitView.setEnabled(false);
        // The caller's login source goes with the request as a string, and is 0 when the intent
        // carries none.
        String from = String.valueOf(getIntent().getIntExtra(AccountProvider.EXTRA_LOGIN_SOURCE, 0));
        new LoginRequest(params, from).execute(new MJHttpCallback<LoginResultEntity>() {
            @Override
            public void onSuccess(LoginResultEntity result) {
                submitView.setEnabled(true);
                // An answer without an sns id counts as a failed sign-in, just like an error.
                if (result == null || TextUtils.isEmpty(result.sns_id)) {
                    ToastTool.showToast(R.string.login_failed);
                    return;
                }
                // Sign-in happens before the screen reports RESULT_OK and closes.
                AccountProvider.getInstance().login(toUserInfo(result));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFailed(MJException e) {
                submitView.setEnabled(true);
                // a refusal carries the server's reason
                String reason = e == null ? null : e.getMessage();
                ToastTool.showToast(TextUtils.isEmpty(reason) ? getString(R.string.login_failed) : reason);
            }
        });
    }

    /**
     * Copies the answer field by field. Fields not set here, such as attach_time, grade and the
     * bound accounts, keep their defaults of 0 or null.
     */
    static UserInfo toUserInfo(LoginResultEntity result) {
        UserInfo user = new UserInfo();
        user.sns_id = result.sns_id;
        user.access_token = result.access_token;
        user.nick = result.nick;
        user.face = result.face;
        user.sex = result.sex;
        user.birth = result.birth;
        user.city = result.city;
        user.sign = result.sign;
        user.constel = result.constel;
        user.mobile = result.mobile;
        user.email = result.email;
        user.is_vip = result.is_vip;
        user.is_free_ad = result.is_free_ad;
        user.expire_time = result.expire_time;
        return user;
    }
}
