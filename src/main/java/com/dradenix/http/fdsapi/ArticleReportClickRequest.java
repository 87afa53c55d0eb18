/*
 * Reports a click or action on an article together with its source, token and stay time, and
 * parses the reply as ZakerList.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;
import com.dradenix.tool.DeviceTool;

public class ArticleReportClickRequest extends FdsApiBaseRequest<ZakerList> {
    public ArticleReportClickRequest(String strActionType, String strArticleId, String strActionFrom, String strChannelCode,
                                     int nFromType, String strToken, String strClickParameter, String strRedJson, long lStayTime) {
        // A relative path, resolved by FdsApiBaseRequest.
        super("feed_rcm/report_click_v1");
        addKeyValue("action_type", strActionType);
        addKeyValue("article_id", strArticleId);
        addKeyValue("action_from", strActionFrom);
        addKeyValue("channel_code", strChannelCode);
        addKeyValue("from_type", nFromType);
        addKeyValue("token", strToken);
        addKeyValue("click_parameter", strClickParameter);
        // The client IP is read from the device when the request is built, not supplied by the
        // caller.
        addKeyValue("client_ip", DeviceTool.getLocalIpAddress());
        // strRedJson is sent under the key rec_json.
        addKeyValue("rec_json", strRedJson);
        addKeyValue("stay_time", lStayTime);
        // The network type goes through addCommonKeyValue rather than addKeyValue, unlike the
        // other fields.
        addCommonKeyValue("net", DeviceTool.getNetworkType());
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
