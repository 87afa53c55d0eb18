/*
 * Asks feed_rcm/subscribe_list_v1 for the channel lists; the answer parses into
 * FeedManagerSubscribe.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Asks the feeds channels the user subscribed and those offered. */
public class GetSubscribeRequest extends FdsApiBaseRequest<FeedManagerSubscribe> {

    /**
     * All three values go as they are, under type, city_id and title_mode, in a POST_JSON request.
     */
    public GetSubscribeRequest(int type, int cityId, int titleMode) {
        super("feed_rcm/subscribe_list_v1");
        addKeyValue("type", type);
        addKeyValue("city_id", cityId);
        addKeyValue("title_mode", titleMode);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
