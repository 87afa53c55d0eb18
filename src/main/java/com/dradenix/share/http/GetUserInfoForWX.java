package com.dradenix.share.http;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * WeChat sign-in, step two: the user's nickname, avatar and sex for the tokens.
 */
public class GetUserInfoForWX extends MJToStringRequest {

    public GetUserInfoForWX(String accessToken, String openId) {
        super("https://api.weixin.qq.com/sns/userinfo");
        addKeyValue("access_token", accessToken);
        addKeyValue("openid", openId);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
