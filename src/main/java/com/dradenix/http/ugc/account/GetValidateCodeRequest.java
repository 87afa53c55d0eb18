package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UCBaseHttpsRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Asks the server to send a verification code to the account (a phone number or a mail address).
 */
public class GetValidateCodeRequest extends UCBaseHttpsRequest<MJBaseRespRc> {

    public GetValidateCodeRequest(String account) {
        super("json/account/get_validate_code");
        addKeyValue("account", account);
    }
}
