/*
 * Builds the request for a user's subscribed red leaves spots and nearby recommendations, sent as
 * a JSON POST with encrypted parameters.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLGetSubscribeResult;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** The subscribed red leaves spots of a type and those recommended near a place (-11111 none). */
public class RLGetSubscribeRequest extends MJToEntityRequest<RLGetSubscribeResult> {

    public RLGetSubscribeRequest(int subscribeType, double lon, double lat) {
        // The path is joined to LeafRequest.HOST, the same host the map and search requests use.
        super(LeafRequest.HOST + "/json/redleaf/sub/list");
        addKeyValue("sub_type", subscribeType);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
    }

    @Override
    protected MJMethod method() {
        // Each call builds a fresh POST_JSON with its own DefaultEncryptParamImpl.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
