package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.NewLikeResp;

/**
 * Praises a new upload (a picture) by its id; type names what is praised.
 */
public class NewLikeRequest extends UCBaseHttpsRequest<NewLikeResp> {
    public NewLikeRequest(String id, String type) {
        super("json/sns/new_like");
        addKeyValue("id", id);
        addKeyValue("type", type);
    }
}
