package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Makes the signed-in user (snsId) stop following another user (followSnsId).
 */
public class DelAttentionRequest extends UCBaseHttpsRequest<MJBaseRespRc> {
    public DelAttentionRequest(String snsId, String followSnsId) {
        super("json/sns/del_attention");
        addKeyValue("sns_id", snsId);
        addKeyValue("attention_sns_id", followSnsId);
    }
}
