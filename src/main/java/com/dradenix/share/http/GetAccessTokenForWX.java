/*
 * Builds a GET request to WeChat's OAuth access_token endpoint, passing the app id, secret,
 * authorization code and grant type as key-value parameters; the answer comes back as a string for
 * the caller to parse.
 */
package com.dradenix.share.http;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * WeChat sign-in, step one: the authorization code for access and refresh tokens.
 */
public class GetAccessTokenForWX extends MJToStringRequest {

    public GetAccessTokenForWX(String appId, String secret, String code, String grantType) {
        super("https://api.weixin.qq.com/sns/oauth2/access_token");
        addKeyValue("appid", appId);
        addKeyValue("secret", secret);
        addKeyValue("code", code);
        addKeyValue("grant_type", grantType);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
