package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserCertificateDetailResp;

/**
 * The signed-in user's certification application and its review state.
 */
public class UserCertificateDetailRequest extends BaseNewLiveRequest<UserCertificateDetailResp> {
    public UserCertificateDetailRequest() {
        super("user/offical/json/qua_detail");
    }
}
