/*
 * Posts the user's subscribed and dropped channel ids to feed_rcm/save_subscribe_v1 as JSON, with
 * parameters passed through DefaultEncryptParamImpl, and reads back the base response.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

import org.json.JSONArray;

/** Saves the feeds channels the user subscribed and those they dropped, by category id. */
public class SaveSubscribeRequest extends FdsApiBaseRequest<MJBaseRespRc> {

    public SaveSubscribeRequest(JSONArray subscribes, JSONArray unsubscribes) {
        super("feed_rcm/save_subscribe_v1");
        // Each array goes as its JSON text, so ids 3 and 5 are sent as the string "[3,5]";
        // toString is called on both arrays, so neither may be null.
        addKeyValue("subscribe_ids", subscribes.toString());
        addKeyValue("unsubscribe_ids", unsubscribes.toString());
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
