/*
 * Builds login calls to one account endpoint from two sources. One is a LoginParams object for
 * normal or third-party sign-in. The other is a JSON object handed over by another app, whose
 * fields are renamed to the server's keys. Neither constructor overrides method(), so the sending
 * method comes from the base request.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UCBaseHttpsRequest;
import com.dradenix.http.ugc.bean.account.LoginParams;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;

import org.json.JSONObject;

/**
 * 登录请求
 */
public class LoginRequest extends UCBaseHttpsRequest<LoginResultEntity> {
    public LoginRequest(LoginParams loginParams, String from) {
        super("json/account/login");
        addKeyValue("access_token", loginParams.access_token);
        addKeyValue("login_name", loginParams.login_name);
        addKeyValue("login_pwd", loginParams.login_pwd);
        addKeyValue("user_type", loginParams.user_type);
        addKeyValue("nick", loginParams.nick);
        addKeyValue("face", loginParams.face);
        addKeyValue("sex", loginParams.sex);
        addKeyValue("birth", loginParams.birth);
        addKeyValue("sign", loginParams.sign);
        addKeyValue("union_id", loginParams.unionid);
        addKeyValue("from", from);
        // Only the exact source string from_login_gift adds get_gift=1; a null from simply skips
        // it, since equals is called on the literal.
        if ("from_login_gift".equals(from)) {
            addKeyValue("get_gift", 1);
        }
    }

    public LoginRequest(JSONObject callAppParams) {
        super("json/account/login");
        // This path sends a literal login_name and user type 10 rather than user input. Below,
        // optString gives an empty string for each missing JSON field instead of throwing.
        addKeyValue("login_name", "login_name");
        addKeyValue("user_type", 10);

        addKeyValue("access_token", callAppParams.optString("accessToken"));
        addKeyValue("app_id", callAppParams.optString("appId"));
        addKeyValue("telecom", callAppParams.optString("telecom"));
        addKeyValue("timestamp", callAppParams.optString("timestamp"));
        addKeyValue("randoms", callAppParams.optString("randoms"));
        addKeyValue("s_device", callAppParams.optString("device"));
        addKeyValue("s_version", callAppParams.optString("version"));
        addKeyValue("s_sign", callAppParams.optString("sign"));
    }
}
