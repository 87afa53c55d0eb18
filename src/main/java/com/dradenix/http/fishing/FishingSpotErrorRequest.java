/*
 * Submits feedback about a fishing spot: its id, a type code, a description and contact details.
 * The reply is parsed as MJBaseRespRc.
 */
package com.dradenix.http.fishing;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class FishingSpotErrorRequest extends MJToEntityRequest<MJBaseRespRc> {
    public FishingSpotErrorRequest(long id, int type, String describe, String contact) {
        super("https://idx.api.weather.example/json/index/fish/feedback");
        addKeyValue("id", id);
        addKeyValue("type", type);
        // The describe argument is sent under the key description.
        addKeyValue("description", describe);
        addKeyValue("contact", contact);
    }

    /**
     * Uses POST_JSON with DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
