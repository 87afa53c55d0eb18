package com.dradenix.http.ugc.account;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.ugc.UCBaseHttpsRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Changes one field of the signed-in user's profile (nick, sex, birth, sign, face, city_id,
 * constel_id) on the server.
 */
public class SetUserInfoRequest extends UCBaseHttpsRequest<MJBaseRespRc> {

    public SetUserInfoRequest(String key, String value) {
        super("json/profile/set_info");
        addKeyValue("access_token", AccountProvider.getInstance().getAccessToken());
        addKeyValue("key", key);
        addKeyValue("value", value);
    }
}
