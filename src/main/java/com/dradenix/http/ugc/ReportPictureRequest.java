package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Reports a picture, with the kind of report and the reason chosen.
 */
public class ReportPictureRequest extends UCBaseHttpsRequest<MJBaseRespRc> {
    public ReportPictureRequest(String pictureId, int type, String reason) {
        super("json/feedback/report_picture");
        addKeyValue("picture_id", pictureId);
        addKeyValue("type", type);
        addKeyValue("reason", reason);
    }
}
