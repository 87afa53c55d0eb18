package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Reports a user (by sns id) to the service.
 */
public class ReportUserRequest extends UCBaseHttpsRequest<MJBaseRespRc> {
    public ReportUserRequest(long snsId) {
        super("json/feedback/report_user");
        addKeyValue("sns_id", snsId);
    }
}
