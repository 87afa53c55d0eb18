/*
 * Requests recommendations similar to one article and parses them as SimilarRecommendList.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;
import com.dradenix.tool.DeviceTool;

public class FeedSimilarRequest extends FdsApiBaseRequest<SimilarRecommendList> {
    public FeedSimilarRequest(long lArticleID, long lCategoryID, String strRecJson, int nType, String strClickParameter) {
        super("feed_rcm/detail_rcm_v1");
        addKeyValue("feed_id", lArticleID);
        // The same category id is sent under two keys, feed_category and category_id.
        addKeyValue("feed_category", lCategoryID);
        addKeyValue("category_id", lCategoryID);
        addKeyValue("rec_json", strRecJson);
        // The device's webp support is sent as 1 or 0.
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        addKeyValue("type", nType);
        addKeyValue("click_parameter", strClickParameter);
        // The network type goes through addCommonKeyValue, while the client IP below is read from
        // the device when the request is built.
        addCommonKeyValue("net", DeviceTool.getNetworkType());
        addKeyValue("client_ip", DeviceTool.getLocalIpAddress());
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
