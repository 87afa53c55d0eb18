/*
 * Sends a praise for one friend dynamic, identified by its ID, and expects only the base status
 * back.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Praises a friend dynamic. */
public class DynamicPraiseRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public DynamicPraiseRequest(long dynamicId) {
        super("user/dynamic_v8/json/praise");
        addKeyValue("dynamic_id", dynamicId);
    }
}
