package com.dradenix.http.skinstore;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * A skin's description in the shop's XML (one &lt;Skin&gt; element), by its ID.
 */
public class GetSkinXmlRequest extends MJToStringRequest {

    public GetSkinXmlRequest(String skinId) {
        super("https://skinshop.api.weather-app.example/skin/xml/" + skinId + ".xml");
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
