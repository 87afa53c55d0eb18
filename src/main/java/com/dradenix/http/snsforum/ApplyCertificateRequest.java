package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Sends a certification application: its type (1 personal, 2 organisation) and the name to certify.
 */
public class ApplyCertificateRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public ApplyCertificateRequest(int type, String certificateName) {
        super("user/offical/json/apply");
        addKeyValue("type", type);
        addKeyValue("certificate_name", certificateName);
    }
}
