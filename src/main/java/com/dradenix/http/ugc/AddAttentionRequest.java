package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Makes the signed-in user (snsId) follow another user (followSnsId).
 */
public class AddAttentionRequest extends UCBaseHttpsRequest<MJBaseRespRc> {
    public AddAttentionRequest(String snsId, String followSnsId) {
        super("json/sns/add_attention");
        addKeyValue("sns_id", snsId);
        addKeyValue("attention_sns_id", followSnsId);
    }
}
